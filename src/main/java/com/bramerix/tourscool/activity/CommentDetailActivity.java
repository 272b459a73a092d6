/*
 * Shows a tour's reviews with paging. It first fetches the score; when the score arrives it adds
 * the header, with its type tags, to the list, then loads page 1 for the selected type. Tapping a
 * tag or pulling to refresh reloads page 1 for the current type, replacing the list. Loading more
 * appends the next page until the pagination's total_page is reached. commentFlag, currentPage and
 * pagination are the state shared by the request callbacks.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.model.CommentModel;
import com.bramerix.tourscool.model.CommentScoreModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.view.adapter.CommentListAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ApiCallback;
import unnamed.CommentHeaderView;
import unnamed.LoadMoreHelper;
import unnamed.TourApi;
import unnamed.ToastUtil;

/**
 * All reviews of a tour: the score header with its type tags (all, top, good, bad, with photos,
 * appended), then the reviews of the chosen type page by page. The tag chosen on the detail
 * screen comes preselected; single products show the single score layout.
 */
@Route(path = "/product/commentdetail")
public class CommentDetailActivity extends BaseActivity {

    /**
     * The filter flags of TourApi.getProductComments, in the order of the header's tags.
     */
    private static final String[] COMMENT_FLAGS = {"all", "top", "good", "bad", "image", "append"};

    /**
     * Set by inject in initView and sent with every score and comment request.
     */
    @Autowired
    public String productId;
    @Autowired
    public boolean isSingle;
    /**
     * Passed to the header, which preselects the matching tag.
     */
    @Autowired
    public String selectedCommentType;

    private RefreshProxyBaseLayout refreshLayout;
    private LoadMoreHelper loadMoreHelper;
    private RecyclerView recyclerView;
    private CommentListAdapter commentAdapter;
    private CommentHeaderView headerView;
    private List<CommentBean> comments = new ArrayList<>();

    /**
     * Starts as "all". It changes when a tag is tapped or when the score header reports a
     * preselected tag.
     */
    private String commentFlag = COMMENT_FLAGS[0];
    /**
     * Null until a first page arrives; while it is null, load-more stops at once.
     */
    private PaginationBean pagination;
    /**
     * The 1-based number of the most recently requested page.
     */
    private int currentPage;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must run before the header and requests below read productId, isSingle and
        // selectedCommentType.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_comment_detail);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);

        loadMoreHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // Example: with total_page 3 and currentPage 2, page 3 is loaded; with currentPage
                // 3, load-more just finishes.
                if (pagination != null && pagination.total_page > currentPage) {
                    loadNextPage();
                } else {
                    loadMoreHelper.finishLoadMore();
                }
            }
        });

        // Inflated without a parent and then added to the refresh layout as its content.
        recyclerView = (RecyclerView) LayoutInflater.from(currentActivity).inflate(R.layout.base_recyclerview, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        commentAdapter = new CommentListAdapter(currentActivity);
        commentAdapter.setData(comments);
        recyclerView.setAdapter(commentAdapter);
        refreshLayout.addView(recyclerView);
        loadMoreHelper.init();

        headerView = new CommentHeaderView(currentActivity, recyclerView, isSingle, selectedCommentType);
        headerView.setOnTagClickListener(new CommentHeaderView.OnTagClickListener() {
            @Override
            public void onTagClick(int index) {
                // The index is the tag's position in the header, mapped through COMMENT_FLAGS, so
                // the two orders must stay in step.
                commentFlag = COMMENT_FLAGS[index];
                loadFirstPage();
            }
        });
        // The first page waits for the score, so it is fetched with the tag the header preselects.
        loadScore();
    }

    /**
     * The header is shown once the score has come; the list then starts with the tag that the
     * header shows selected (the one chosen on the detail screen, else "all").
     */
    private void loadScore() {
        TourApi.getCommentScore(productId, new ApiCallback<CommentScoreModel>() {
            @Override
            public void onSuccess(CommentScoreModel scoreModel) {
                super.onSuccess(scoreModel);
                if (scoreModel != null) {
                    headerView.bindScore(scoreModel);
                    commentAdapter.setHeaderView(headerView.getView());
                    TagFlowLayout tags = (TagFlowLayout) headerView.getView().findViewById(R.id.layout_comment_tag);
                    // One type is shown at a time, so a tap moves the selection.
                    tags.setMaxSelectCount(1);
                    // A tag that is not selected leaves commentFlag as it is; with one allowed
                    // selection, at most one tag matches.
                    for (int index = 0; index < tags.getChildCount(); index++) {
                        if (tags.getChildAt(index).isSelected()) {
                            commentFlag = COMMENT_FLAGS[index];
                        }
                    }
                }
                // Runs even when scoreModel is null; in that case the header is not added and the
                // flag stays as it was.
                loadFirstPage();
            }

            @Override
            public void onFailure(HttpException ex) {
                ToastUtil.show(ex.getMessage());
                // A failed score request still loads the reviews, without a header.
                loadFirstPage();
            }
        });
    }

    private void loadFirstPage() {
        currentPage = 1;
        // The third argument is "2" for single products and "1" otherwise. Page 1 restarts paging.
        TourApi.getProductComments(productId, commentFlag, isSingle ? "2" : "1", currentPage, new ApiCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel commentModel) {
                super.onSuccess(commentModel);
                loadMoreHelper.finishLoading();
                // Clearing makes a refresh or a new tag replace the list rather than extend it.
                comments.clear();
                if (commentModel != null) {
                    pagination = commentModel.pagination;
                    if (commentModel.list != null) {
                        comments.addAll(commentModel.list);
                    }
                }
                // Called even on an empty or null reply, so the previous type's reviews disappear.
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException ex) {
                loadMoreHelper.finishLoading();
                ToastUtil.show(ex.getMessage());
            }
        });
    }

    private void loadNextPage() {
        // The page is advanced before the request; requestedPage remembers which page this
        // callback belongs to.
        currentPage++;
        final int requestedPage = currentPage;
        TourApi.getProductComments(productId, commentFlag, isSingle ? "2" : "1", currentPage, new ApiCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel commentModel) {
                super.onSuccess(commentModel);
                loadMoreHelper.finishLoadMore();
                if (commentModel != null && commentModel.list != null) {
                    comments.addAll(commentModel.list);
                    commentAdapter.notifyDataSetChanged();
                }
                // A reply without pagination keeps the previous one, so the total_page check still
                // works.
                if (commentModel != null && commentModel.pagination != null) {
                    pagination = commentModel.pagination;
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                // Example: if page 3 fails while currentPage is still 3, it goes back to 2 and the
                // next load-more retries page 3. If a refresh has already reset currentPage to 1,
                // it is left alone.
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                loadMoreHelper.finishLoadMore();
                ToastUtil.show(ex.getMessage());
            }
        });
    }
}
