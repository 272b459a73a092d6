/*
 * Shows a paged list of scenic items fetched through TourApi.getScenicList, filtered by values
 * from the launching Intent and by a search keyword. onCreate fills the injected fields, builds
 * requestParams from them and loads page one. loadData always restarts at page one and replaces
 * the list, while loadNextPage, started by LoadMoreHelper, appends the following page. Both share
 * requestParams, currentPage, pagination and items, so a reload resets paging for any later
 * load-more. initViews must run before the first request because every callback switches between
 * the loading, error, empty and list views.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.ScenicItemBean;
import com.bramerix.tourscool.model.ScenicListModel;
import com.bramerix.tourscool.view.adapter.ScenicListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadMoreHelper;
import unnamed.Router;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.TabLayoutHelper;

/**
 * 景点列表页
 */
@Route(path = "/scenic/list")
public class ScenicAreaListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the Intent extra whose key is the name given in the annotation, or else the field
     * name, as the Autowired injector class copies them.
     */
    @Autowired
    public String keyword;
    @Autowired(name = "tour_city_id")
    public String tourCityId;
    @Autowired(name = "city_id")
    public String cityId;
    @Autowired
    public String latitude;
    @Autowired
    public String longitude;
    /**
     * When true, an empty result shows the des_no_product text in place of the layout's own empty
     * message.
     */
    @Autowired(name = "isdes")
    public boolean isDes;

    private ImmersionBar immersionBar;
    private RecyclerView recyclerView;
    private RefreshProxyBaseLayout refreshLayout;
    private EditText searchEdit;
    private ImageView deleteButton;
    private String searchKeyword;
    private RelativeLayout loadingErrorView, emptyView;
    private LinearLayout errorView;
    private ProgressBar progressBar;
    private TextView refreshButton;
    private TextView emptyText;

    /**
     * Rows bound to the adapter: loadData replaces this list with the response's list, and
     * loadNextPage appends to whichever list it then holds.
     */
    public List<ScenicItemBean> items = new ArrayList<>();
    private ScenicListAdapter adapter;
    /**
     * The last page asked for. Each loadData sets it to 1, loadNextPage raises it, and a failed
     * next-page request lowers it again.
     */
    private int currentPage;
    /**
     * Filter values are put here once in onCreate and are sent with every request; "page" and
     * "keyword" are overwritten before each call.
     */
    public Map<String, String> requestParams = new HashMap<>();
    private LoadMoreHelper loadMoreController;
    /**
     * Paging info from the latest successful response. It is null until one arrives, and while it
     * is null onLoadMore stops instead of asking for more.
     */
    private PaginationBean pagination;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        // Injection must come before the checks below, which read the injected fields.
        Router.getInstance().inject(this);
        setContentView(R.layout.activity_scenic_area_list);
        immersionBar.titleBar(R.id.layout_guide_list_title).statusBarDarkFont(true, 0.2f).init();
        initViews();

        // Setting the text here fires the watcher with non-empty text, so it only shows the delete
        // button and does not start a second load.
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword = keyword;
            searchEdit.setText(searchKeyword);
        }
        if (!TextUtils.isEmpty(tourCityId))
            requestParams.put("tour_city_id", tourCityId);
        if (!TextUtils.isEmpty(cityId))
            requestParams.put("city_id", cityId);
        // Coordinates are sent only as a pair; one without the other is dropped.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            requestParams.put("latitude", latitude);
            requestParams.put("longitude", longitude);
        }
        // The first load uses the full-screen loader, not the pull-to-refresh indicator.
        loadData(false);
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorView = (LinearLayout) findViewById(R.id.error);
        refreshButton = (TextView) findViewById(R.id.refresh);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        // Retrying after a failure shows the spinner instead of the error panel, then reloads page
        // one.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadData(false);
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);

        initRecyclerView();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box by any means resets the keyword and reloads the unfiltered
                // list. Typing alone never searches; only the search button does.
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                    searchKeyword = "";
                    loadData(false);
                }
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void initRecyclerView() {
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        // The list view is inflated only on the first call; later calls reuse it and bind a new
        // adapter to the current items.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
            recyclerView.setBackgroundResource(R.color.color_F3F3F3);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScenicListAdapter(this);
        adapter.setData(items);
        recyclerView.setAdapter(adapter);

        refreshLayout.addView(recyclerView);
        // Pull-to-refresh reloads page one while keeping the list on screen; load-more fetches the
        // next page only while the server reports more pages.
        loadMoreController = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override public void onRefresh() {
                loadData(true);
            }

            @Override public void onLoadMore() {
                // With total_page 3 and currentPage 3, nothing is requested and the loading
                // indicator is just stopped; with currentPage 1, page 2 is fetched.
                if (pagination != null && pagination.total_page > currentPage) {
                    loadNextPage();
                } else {
                    loadMoreController.finishLoading();
                }
            }
        });
    }

    /**
     * When isRefresh is false, the list is hidden behind the full-screen loader; when it is true,
     * the list stays visible under the pull-to-refresh indicator.
     */
    private void loadData(boolean isRefresh) {
        TabLayoutHelper.hideKeyboard(this);
        if (!isRefresh) {
            refreshLayout.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        // Every reload restarts paging, so the position reached by earlier load-more calls is
        // dropped.
        currentPage = 1;
        requestParams.put("page", "" + currentPage);
        // searchKeyword is still null if no keyword came with the Intent and nothing has been
        // searched yet.
        requestParams.put("keyword", searchKeyword);
        TourApi.getScenicList(requestParams, new ApiCallback<ScenicListModel>() {
            @Override public void onSuccess(ScenicListModel scenicListModel) {
                super.onSuccess(scenicListModel);
                loadMoreController.finishLoading();
                // A null model or item list leaves the current list and views as they are, except
                // that the loader is hidden below.
                if (scenicListModel != null && scenicListModel.items != null) {
                    pagination = scenicListModel.pagination;
                    if (pagination.total_page > currentPage) {
                        loadMoreController.enableLoadMore();
                    } else {
                        loadMoreController.disableLoadMore();
                    }
                    // The response list replaces the old one, and later pages are appended to it.
                    items = scenicListModel.items;
                    if (scenicListModel.items.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                        // Scrolls back to the top because the content is now a fresh first page.
                        recyclerView.scrollToPosition(0);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if (isDes) {
                            emptyText.setText(getResources().getString(R.string.des_no_product));
                        }
                    }
                }
                // Hidden whatever the response held, so a null model still ends the loading state.
                loadingErrorView.setVisibility(View.GONE);
            }

            // Any failure replaces the list with the error panel, whose refresh button retries.
            @Override public void onFailure(HttpException httpException) {
                refreshLayout.setVisibility(View.GONE);
                loadingErrorView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreController.finishLoading();
            }
        });
    }

    private void loadNextPage() {
        // The page count goes up before the request. If the request fails, it is rolled back,
        // so the next load-more asks for the same page again.
        currentPage++;
        final int requestedPage = currentPage;
        requestParams.put("page", "" + currentPage);
        TourApi.getScenicList(requestParams, new ApiCallback<ScenicListModel>() {
            @Override public void onSuccess(ScenicListModel scenicListModel) {
                super.onSuccess(scenicListModel);
                loadMoreController.finishLoading();
                if (scenicListModel != null && scenicListModel.items != null) {
                    pagination = scenicListModel.pagination;
                    if (pagination.total_page > currentPage) {
                        loadMoreController.enableLoadMore();
                    } else {
                        loadMoreController.disableLoadMore();
                    }
                    // Appends without scrolling, so the user keeps their place in the list.
                    items.addAll(scenicListModel.items);
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override public void onFailure(HttpException httpException) {
                // Rolls back only if no newer request has moved the counter in the meantime. For
                // example, if page 2 fails after a reload has set currentPage to 1, the counter
                // stays at 1.
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                loadMoreController.finishLoading();
            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_delete:
                searchEdit.setText("");
                deleteButton.setVisibility(View.INVISIBLE);
                searchKeyword = "";
                loadData(false);
                break;
            case R.id.tv_search:
                // Blank or whitespace-only input is ignored, leaving the current keyword and list
                // unchanged.
                String keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchKeyword = keyword;
                    loadData(false);
                }
                break;
        }
    }
}
