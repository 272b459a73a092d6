/*
 * Shows a bottom sheet listing the comments for one id, loaded page by page from TourApi into a
 * RecyclerView inside a refresh layout. onCreate wires the views and the load-more helper, then
 * fetches page 1 through getData. Scrolling to the end calls getMoreData for the next page while
 * pagination says more pages exist. mList, currentPage and pagination are shared by both loads: a
 * first-page load replaces the list and later pages are appended. A tap on the comment row goes to
 * the OnEditClickListener, and the header count comes from the string given to setCount.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.model.CommentModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.view.adapter.GuideCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.Logger;
import unnamed.ScreenUtils;
import unnamed.TourApi;

public class BottomCommentPopupView extends BottomPopupView {

    public BottomCommentPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Every comment request is sent for the id given here; the one-argument constructor leaves it
     * null.
     */
    public BottomCommentPopupView(@NonNull Context context, String id) {
        super(context);
        guideId = id;
    }

    public interface OnEditClickListener{
        void onEditClick();
    }

    private RecyclerView mRecyclerView;
    private RefreshProxyBaseLayout mRefreshLayout;
    private LoadMoreHelper mRefreshHelper;
    private ProgressBar mProgressBar;
    private RelativeLayout mEmptyView;
    private TextView mCommentNum;
    BottomCommentPopupView.OnEditClickListener mClickListener;

    private GuideCommentAdapter commonAdapter;
    /**
     * One-based number of the last page requested; getData resets it to 1 and load-more raises it
     * by one.
     */
    private int currentPage;
    public List<CommentBean> mList = new ArrayList<>();
    /**
     * Paging info from the last successful response; it is null until then, which keeps load-more
     * from asking for more pages.
     */
    private PaginationBean pagination;
    public Map<String, String> params = new HashMap<String, String>();

    /**
     * Set to true at the end of onCreate and never cleared here.
     */
    private boolean isCreate = false;
    private String guideId;
    /**
     * Display text for the header count, supplied by setCount. It is formatted into the header on
     * each first-page response, so it should be set before the popup is shown or reloaded.
     */
    private String totalComment;

    public void setOnEditClickListener(OnEditClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("BottomCommentPopupView == onCreate");

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        mRefreshLayout = (RefreshProxyBaseLayout)findViewById(R.id.refreshLayout);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mCommentNum = (TextView)findViewById(R.id.tv_total_comment);
        mEmptyView = (RelativeLayout)findViewById(R.id.empty_view);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The RecyclerView is inflated only the first time, then added to the refresh layout.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRefreshLayout.addView(mRecyclerView);
        mRefreshHelper = new LoadMoreHelper(mRefreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // More is requested only when the last response reported more pages than
                // currentPage; otherwise the spinner is stopped. Example: total_page 3 with
                // currentPage 2 moves to page 3, while currentPage 3 just finishes.
                if (pagination != null && pagination.total_page > currentPage) {
                    currentPage++;
                    getMoreData();
                } else {
                    mRefreshHelper.finishLoadMore();
                }
            }

        });
        mRefreshHelper.enableLoadMore();

        // The row click calls the edit listener directly, so setOnEditClickListener has to be
        // called before the user can tap it.
        findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onEditClick();
            }
        });

        commonAdapter = new GuideCommentAdapter(getContext());
        // The adapter starts with the current list, usually empty; later responses hand it their
        // lists.
        commonAdapter.setData(mList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(commonAdapter);

        isCreate = true;
        getData();
    }

    /**
     * Loads page 1 and replaces the list with it, keeping the progress bar visible until a
     * non-null list arrives or the request fails. An empty first page hides the refresh layout and
     * shows the empty view without passing the new list to the adapter.
     */
    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);

        currentPage = 1;
        TourApi.getProductComments(guideId, "", "1", currentPage, new ApiCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel commentModel) {
                super.onSuccess(commentModel);
                mRefreshHelper.finishLoadMore();
                if (commentModel != null && commentModel.list != null) {
                    pagination = commentModel.pagination;
                    // Load-more stays on while total_page exceeds the current page; otherwise the
                    // helper is told there is no more data.
                    if (pagination.total_page > currentPage) {
                        mRefreshHelper.enableLoadMore();
                    } else {
                        mRefreshHelper.setNoMoreData();
                    }

                    mList = commentModel.list;
                    mCommentNum.setText(String.format(getContext().getString(R.string.guide_total_comment),
                            totalComment));

                    if (commentModel.list.size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        commonAdapter.setData(mList);
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }

                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                mProgressBar.setVisibility(View.GONE);
                mRefreshHelper.finishLoadMore();
            }
        });
    }

    // currentPage has already been advanced by the load-more listener
    private void getMoreData() {
        // The page this request asked for, kept so the failure handler can tell whether
        // currentPage has moved on since.
        final int requestedPage = currentPage;
        TourApi.getProductComments(guideId, "", "1", currentPage, new ApiCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel commentModel) {
                super.onSuccess(commentModel);
                mRefreshHelper.finishLoadMore();
                if (commentModel != null && commentModel.list != null) {
                    pagination = commentModel.pagination;
                    if (pagination.total_page > currentPage) {
                        mRefreshHelper.enableLoadMore();
                    } else {
                        mRefreshHelper.setNoMoreData();
                    }

                    // Pages are appended in arrival order; a failed page rolls currentPage back,
                    // so the next load-more asks for it again.
                    mList.addAll(commentModel.list);
                    commonAdapter.setData(mList);
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // The page number is rolled back only if no newer load-more has advanced it in the
                // meantime; for example, a failed page 3 with currentPage still 3 returns it to 2.
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                mRefreshHelper.finishLoadMore();
            }
        });
    }

    public boolean isCreate(){
        return isCreate;
    }

    public void setCount(String count) {
        totalComment = count;
    }

    /**
     * Runs the first-page load again and replaces whatever pages are loaded; the views set up in
     * onCreate must already exist.
     */
    public void reLoad() {
        getData();
    }

    @Override
    public void onShow() {
        Logger.logDebug("BottomCommentPopupView == onShow");
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Caps the sheet at 85 percent of screen height; a 2000 px screen gives 1700.
     */
    @Override
    public int getMaxHeight() {
        return (int) ( ScreenUtils.getScreenHeight(getContext()) * .85f);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_bottom_comment;
    }
}
