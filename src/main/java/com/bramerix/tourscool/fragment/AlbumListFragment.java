/*
 * Shows album items for one id and type, read from the arguments, in a two-column staggered grid
 * inside a RefreshProxyBaseLayout, fetching pages with TourApi.getAlbumList. loadData always
 * requests page 1 and replaces the list, while tryLoadData requests the next page and appends to
 * it; both read the returned pagination to switch load-more on or off. The loadingMore flag
 * chooses whether loadData first hides the list behind the full-screen loading view. currentPage,
 * items and pagination are shared by both loaders.
 */
package com.bramerix.tourscool.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.LazyNewFragment;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.AlbumItemBean;
import com.bramerix.tourscool.model.AlbumListModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.view.adapter.AlbumListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.TourApi;

public class AlbumListFragment extends LazyNewFragment {
    private View rootView;
    private String type;
    private RelativeLayout loadingErrorView;
    private ProgressBar progressBar;
    private LinearLayout errorView;
    private TextView reloadButton;
    private RelativeLayout emptyView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * Replaced by the first page's list in loadData, then grown in place by each load-more.
     */
    public List<AlbumItemBean> items = new ArrayList<>();
    private AlbumListAdapter adapter;
    private RefreshProxyBaseLayout refreshLayout;
    private LoadMoreHelper refreshHelper;
    private int currentPage;
    private PaginationBean pagination;
    private String itemId;
    /**
     * True for pull-to-refresh, which keeps the current list on screen; false makes loadData show
     * the full-screen loader.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            itemId = getArguments().getString("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; when reused it is first detached from
        // its old parent, since Android does not let a view be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        loadingErrorView = (RelativeLayout) rootView.findViewById(R.id.loading_error_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        errorView = (LinearLayout) rootView.findViewById(R.id.error);
        reloadButton = (TextView) rootView.findViewById(R.id.refresh);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.INVISIBLE);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        // Any type other than photo or video gets the general empty text.
        if ("photo".equals(type)){
            emptyText.setText(getString(R.string.scenic_area_null_photo));
        }else if ("video".equals(type)) {
            emptyText.setText(getString(R.string.scenic_area_null_video));
        }else {
            emptyText.setText(getString(R.string.scenic_area_null_all));
        }
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // Reset so the retry shows the full-screen loader rather than the pull header.
                loadingMore = false;
                loadData();
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadingMore = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                tryLoadData();
            }
        });
        // createRecyclerView also assigns adapter, so this call must come before adapter.setData.
        recyclerView = createRecyclerView(getActivity());
        List<AlbumItemBean> list = new ArrayList<>();
        adapter.setData(list);
        // RefreshBaseLayout.addView sizes the list to match the layout and registers it as the
        // refresh content.
        refreshLayout.addView(recyclerView);
        refreshHelper.enableLoadMore();
    }

    /**
     * Inflates the list view only once, but builds a new adapter and layout manager on every call
     * and attaches them to it.
     */
    public RecyclerView createRecyclerView(Context contextActivity) {
        LayoutInflater inflater = LayoutInflater.from(contextActivity);
        if (null == recyclerView) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
            recyclerView.setBackgroundResource(R.color.color_F3F3F3);
        }
        adapter = new AlbumListAdapter(contextActivity, recyclerView);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//防止item换位
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    @Override
    public void loadData() {
        if (!loadingMore) {
            refreshLayout.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        // Every call restarts paging at 1, whether it comes from the first load, a retry or a
        // pull.
        currentPage = 1;
        TourApi.getAlbumList(itemId,type,""+currentPage, new ApiCallback<AlbumListModel>() {
            @Override
            public void onSuccess(AlbumListModel data) {
                super.onSuccess(data);
                refreshHelper.finishRefresh();
                if (data != null && data.items != null) {
                    pagination = data.pagination;
                    // Example: total_page 3 on page 1 leaves load-more on, while total_page 1
                    // turns it off.
                    if (pagination.total_page > currentPage) {
                        refreshHelper.enableLoadMore();
                    } else {
                        refreshHelper.disableLoadMore();
                    }

                    // The response list becomes the backing list that later pages are appended to.
                    items = data.items;
                    if (data.items.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Hidden whatever the payload, including a null response or a null item list.
                loadingErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException e) {
                // The error panel replaces both the list and the progress bar; reloadButton starts
                // the retry.
                refreshLayout.setVisibility(View.GONE);
                loadingErrorView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshHelper.finishRefresh();
            }
        });
    }

    private void tryLoadData() {
        // The page is advanced before the request and rolled back on failure, so the next
        // load-more asks for the same page again.
        currentPage += 1;
        // Uses the same id and type as loadData, only with the advanced page number.
        TourApi.getAlbumList(itemId,type,""+currentPage, new ApiCallback<AlbumListModel>() {
            @Override
            public void onSuccess(AlbumListModel data) {
                super.onSuccess(data);
                refreshHelper.finishRefresh();
                if (data != null && data.items != null) {
                    pagination = data.pagination;
                    // Compared with the advanced page, so reaching total_page disables further
                    // load-more.
                    if (pagination.total_page > currentPage) {
                        refreshHelper.enableLoadMore();
                    } else {
                        refreshHelper.disableLoadMore();
                    }

                    // Example: with 20 items shown and 10 arriving, start is 20, so rows 20 to 29
                    // are added.
                    int start = items.size();
                    items.addAll(data.items);
                    adapter.setData(items);
                    // Notifies the appended rows as inserted after the existing items.
                    adapter.notifyItemRangeInserted(start, data.items.size());
                }
            }

            @Override
            public void onFailure(HttpException e) {
                currentPage -= 1;
                refreshHelper.finishRefresh();
            }
        });
    }
}
