/*
 * Lists the user's coupons of one status, taken from the int argument type, in a vertical list
 * inside a RefreshProxyBaseLayout. Pulling to refresh, the refresh started in initViews and each
 * onResume all lead to loadCoupons, which fetches the whole list from TourApi.getUserCoupons in
 * one request with no paging. Each result also rewrites this status's tab title on the hosting
 * CouponListActivity with the coupon count. A failure with status 700 stops the onResume reloads.
 */
package com.bramerix.tourscool.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.CouponListActivity;
import com.bramerix.tourscool.base.LazyBaseFragment;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CouponModel;
import com.bramerix.tourscool.view.adapter.MyCouponListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.TourApi;

public class CouponListFragment extends LazyBaseFragment {

    private RefreshProxyBaseLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadMoreHelper refreshHelper;
    private LinearLayout emptyView;
    private TextView emptyText;
    private ArrayList<CouponModel> coupons = new ArrayList<>();
    private MyCouponListAdapter adapter;
    /**
     * Cleared only by a failure whose status is 700; nothing shown sets it back to true.
     */
    private boolean canLoadMore = true;

    private static final String ARG_PARAM1 = "type";

    private int type;    // 0：未使用  1：已使用   2：已过期

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused; a reused view is removed from its old parent first,
        // because a view cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        onInitData();
        return rootView;
    }

    public View initViews() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty_view);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText(getString(R.string.coupon_list_empty));
        refreshHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadCoupons();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView = createRecyclerView(getActivity());
        // createRecyclerView sets adapter, so it must run before this call.
        adapter.setData(coupons, type);
        refreshLayout.addView(recyclerView);
        // Starts a refresh through the helper right after the list is attached.
        refreshHelper.startRefresh();
        return null;
    }
    @SuppressLint("NewApi")
    public RecyclerView createRecyclerView(Context contextActivity) {
        LayoutInflater inflater = LayoutInflater.from(contextActivity);
        if (null == recyclerView) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        // A new adapter and layout manager are made on each call, even when the list view is
        // reused.
        adapter = new MyCouponListAdapter(contextActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contextActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless a status 700 failure has switched this off.
        if (canLoadMore) {
            loadCoupons();
        }
    }

    @Override
    public void loadData() {
        onInitData();
    }

    private void loadCoupons() {
        // type is sent as the status filter for the request.
        TourApi.getUserCoupons(type, new ApiCallback<CouponModel>() {
            @Override
            public void onSuccess(List<CouponModel> data) {
                super.onSuccess(data);
                refreshHelper.finishRefresh();
                // A null or empty result counts as zero coupons and shows the empty view without
                // touching the adapter.
                if (data != null && data.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(data, type);
                    adapter.notifyDataSetChanged();
                    updateTabTitle(data.size());
                } else {
                    updateTabTitle(0);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                refreshHelper.finishRefresh();
                // A failure also resets the tab count to zero.
                updateTabTitle(0);
                emptyView.setVisibility(View.VISIBLE);
                if (e.getStatus().equals("700")) {
                    canLoadMore = false;
                }
            }
        });
    }

    /**
     * The tab index equals type, and the host must be a CouponListActivity for the casts to work.
     * Example: type 1 with 3 coupons titles tab 1 as the used label followed by （3）.
     */
    private void updateTabTitle(int size) {
        // A reply that lands once the fragment has left its screen has no tab to name.
        if (!isAdded()) {
            return;
        }
        if (type == 0) {
            ((CouponListActivity)getContext()).getPagerAdapter().setTitle(0, getString(R.string.coupon_un_use) + "（" + size + "）");
        } else if (type == 1) {
            ((CouponListActivity)getContext()).getPagerAdapter().setTitle(1, getString(R.string.coupon_used) + "（" + size + "）");
        } else if (type == 2) {
            ((CouponListActivity)getContext()).getPagerAdapter().setTitle(2, getString(R.string.coupon_past) + "（" + size + "）");
        }
    }

    public void onInitData() {}
}
