/*
 * Shows the user's point total and its exchange value from the stored UserInfo, plus a paged
 * history of point records. The history is a RecyclerView placed inside a refresh layout.
 * loadFirstPage fetches page 1 and replaces the list. LoadMoreHelper calls onLoadMore, which
 * fetches the next page while pagination.total_page exceeds currentPage and otherwise ends
 * loading. currentPage and pagination are shared by both loaders and updated from each response.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.IntegralModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.view.adapter.IntegralListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.LoadMoreHelper;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.UserSessionStore;
import unnamed.ToastUtil;

@Route(path = "/user/integral")
public class MyIntegralActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTotalIntegrel, tvIntegrelvalue, tvIntegralExplain;

    private RefreshProxyBaseLayout refreshProxyBaseLayout;
    private LoadMoreHelper loadMoreHelper;

    /**
     * Last pagination received from the server. It stays null until page 1 succeeds, and while
     * null every load-more ends at once.
     */
    private PaginationBean pagination;
    /**
     * Page last requested; set to 1 by loadFirstPage and raised by loadNextPage.
     */
    private int currentPage;
    private RecyclerView recyclerView;
    private IntegralListAdapter integralListAdapter;
    private List<IntegralModel.IntegralBean> integralsList = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        ivBack = this.findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTotalIntegrel = this.findViewById(R.id.tv_total_integrel);
        tvIntegrelvalue = this.findViewById(R.id.tv_integrel_value);
        tvIntegralExplain = this.findViewById(R.id.tv_integrel_explain);
        refreshProxyBaseLayout = this.findViewById(R.id.refreshLayout);

        // Header values come from the cached session, not from the point-list request.
        UserInfo userInfo = UserSessionStore.getUserInfo();
        tvTotalIntegrel.setText(userInfo.total_points);
        // The exchange price is appended directly after the label string.
        tvIntegrelvalue.setText(getString(R.string.my_mili_equals) + userInfo.exchange_price);

        tvIntegralExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().build("/product/web")
                .withString("title", getString(R.string.title_mili_tips))
                .withString("url", ApiUrls.integralUrl)
                .navigation();
            }
        });

        loadMoreHelper = new LoadMoreHelper(refreshProxyBaseLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 还有下一页时继续加载，否则结束加载更多
                if (pagination != null && pagination.total_page > currentPage) {
                    // For example, total_page 3 with currentPage 2 loads page 3; once currentPage
                    // is 3, load-more is finished instead.
                    loadNextPage();
                } else {
                    loadMoreHelper.finishLoadMore();
                }
            }

            @Override
            public void onRefresh() {

            }
        });

        LayoutInflater inflater = LayoutInflater.from(this.currentActivity);
        if (recyclerView == null) {
            // The list is inflated without a parent and then added as a child of the refresh
            // layout, before loadMoreHelper.init runs.
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        integralListAdapter = new IntegralListAdapter(currentActivity);
        integralListAdapter.setData(integralsList);
        recyclerView.setAdapter(integralListAdapter);
        refreshProxyBaseLayout.addView(recyclerView);
        loadMoreHelper.init();

        loadFirstPage();
    }

    private void loadFirstPage() {
        // Resets paging, so the next load-more asks for page 2.
        currentPage = 1;
        TourApi.getIntegralList(currentPage, new ApiCallback<IntegralModel>() {
            @Override
            public void onSuccess(IntegralModel integralModel) {
                super.onSuccess(integralModel);
                if (integralModel != null) {
                    pagination = integralModel.pagination;
                    // The response list becomes the backing list that loadNextPage appends to. A
                    // null model leaves the old list and pagination in place.
                    integralsList = integralModel.items;
                    integralListAdapter.setData(integralsList);
                    integralListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                ToastUtil.showToast(ex.getMessage());
            }
        });
    }

    private void loadNextPage() {
        // The page number goes up before the request and is lowered again on failure, so the
        // next load-more asks for the same page.
        currentPage ++;
        TourApi.getIntegralList(currentPage, new ApiCallback<IntegralModel>() {
            @Override
            public void onSuccess(IntegralModel integralModel) {
                super.onSuccess(integralModel);
                // Load-more is finished before the result is checked, so an empty or null page
                // still ends the load-more state.
                loadMoreHelper.finishLoadMore();
                if (integralModel != null && integralModel.items != null && integralModel.items.size() > 0) {
                    integralsList.addAll(integralModel.items);
                    integralListAdapter.notifyDataSetChanged();
                }
                // Pagination is only replaced when the response has one, so the previous
                // total_page is kept otherwise.
                if (integralModel != null && integralModel.pagination != null) {
                    pagination = integralModel.pagination;
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                currentPage --;
                loadMoreHelper.finishLoadMore();
                ToastUtil.showToast(ex.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPageEnd in onPause for page-time analytics.
        MobclickAgent.onPageStart("IntegralPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntegralPage");
    }
}
