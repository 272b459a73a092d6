/*
 * Shows the tour products that one coupon applies to, as a paged list with pull-to-refresh and
 * load-more. onCreate injects couponId through the router, and initView builds the header and
 * calls initList. initList puts the RecyclerView inside the refresh layout and creates a
 * LoadMoreHelper. Its refresh callback runs loadCoupons, and its load-more callback runs
 * loadNextPage while pagination reports more pages. Both loaders call TourApi.getCouponProducts
 * with currentPage and couponId, then update the shared products list, pagination, the adapter and
 * the helper's load-more footer.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CouponProductModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.view.adapter.TourListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ValueJoiner;

@Route(path = "/user/usecoupon")
public class UseCouponActivity extends BaseActivity {

    /**
     * Filled from the "couponId" Intent extra by the router injection in onCreate, and sent
     * unchanged with every getCouponProducts request.
     */
    @Autowired
    public String couponId;

    /**
     * The one list handed to the adapter: loadCoupons replaces its contents and loadNextPage
     * appends to them.
     */
    public List<TourProductBean> products = new ArrayList<>();

    public TourListAdapter adapter;
    public RecyclerView recyclerView;

    private ImageView backButton;
    private TextView titleView;

    private RefreshProxyBaseLayout refreshLayout;
    private LoadMoreHelper refreshHelper;

    private RelativeLayout couponLayout;
    private TextView couponTextView;

    /**
     * Taken from the last successful response whose list was non-null; it stays null until then,
     * so onLoadMore only calls finishLoading.
     */
    private PaginationBean pagination;
    /**
     * Last page requested, not last page received: loadNextPage raises it before the request and
     * lowers it again if that request fails.
     */
    private int currentPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so couponId is already assigned during whatever
        // setup the base class does while the activity is created.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseCouponActivity.this.finish();
            }
        });

        titleView.setText(currentActivity.getText(R.string.use_coupon));

        refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        couponTextView = (TextView) findViewById(R.id.tv_coupon);

        initList();
    }

    /**
     * 带优惠券的列表
     */
    private void initList() {
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        // The list view is inflated without a parent and is attached to refreshLayout by hand
        // below.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }

        adapter = new TourListAdapter(currentActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        recyclerView.setAdapter(adapter);
        adapter.setData(products);
        refreshLayout.addView(recyclerView);

        refreshHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadCoupons();
            }

            @Override
            public void onLoadMore() {
                // With total_page 3 and currentPage 2, page 3 is requested; once currentPage is 3,
                // nothing is requested and only finishLoading runs.
                if (pagination != null && pagination.total_page > currentPage) {
                    loadNextPage();
                } else {
                    refreshHelper.finishLoading();
                }
            }
        });
        // The first page is requested as soon as the list is set up, without waiting for a pull.
        loadCoupons();
    }

    private void loadCoupons() {
        // Refresh always restarts at page 1; loadNextPage counts up from this value.
        currentPage = 1;
        TourApi.getCouponProducts(String.valueOf(currentPage), couponId, new ApiCallback<CouponProductModel>() {
            @Override
            public void onSuccess(CouponProductModel event) {
                super.onSuccess(event);
                refreshHelper.finishLoading();

                // A null response or list leaves products and pagination as they were; the coupon
                // banner below is still checked.
                if (event != null && event.list != null) {
                    pagination = event.pagination;
                    // Compared with page 1: a total_page of 1 shows the no-more footer, and 2 or
                    // more shows load-more.
                    if (pagination.total_page > currentPage) {
                        refreshHelper.showLoadMore();
                    } else {
                        refreshHelper.showNoMore();
                    }

                    // first page replaces whatever was loaded before
                    products.clear();
                    products.addAll(event.list);
                    adapter.setData(products);
                    adapter.notifyDataSetChanged();
                }

                // The banner appears only when at least one coupon came back, e.g. two coupons "X"
                // and "Y" give the label text + ":X;Y".
                if (event != null && event.coupons != null && event.coupons.size() > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponTextView.setText(currentActivity.getString(R.string.exclusive_coupon) + ":" + ValueJoiner.join(event.coupons, ";"));
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // On failure, only the loading state ends and the list keeps what it already
                // showed.
                refreshHelper.finishLoading();
            }
        });
    }

    private void loadNextPage() {
        // The page number goes up before the request; on failure it is rolled back, so the
        // next load-more asks for the same page again.
        currentPage++;
        TourApi.getCouponProducts(String.valueOf(currentPage), couponId, new ApiCallback<CouponProductModel>() {
            @Override
            public void onSuccess(CouponProductModel event) {
                super.onSuccess(event);

                refreshHelper.finishLoading();

                if (event != null && event.list != null) {
                    pagination = event.pagination;
                    if (pagination.total_page > currentPage) {
                        refreshHelper.showLoadMore();
                    } else {
                        refreshHelper.showNoMore();
                    }

                    // Later pages are appended after the rows already loaded instead of replacing
                    // them.
                    products.addAll(event.list);
                    adapter.setData(products);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                currentPage--;
                refreshHelper.finishLoading();
            }
        });
    }
}
