/*
 * Shows one order list, filtered by the "type" argument, as a RecyclerView inside a
 * pull-to-refresh layout. The root view is inflated once and reused: later onCreateView calls
 * detach it from its old parent and return it. loadOrders runs when the refresh helper reports a
 * refresh and on every resume while autoLoad holds. Each response ends the refresh and either
 * fills the adapter or shows the empty view.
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

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.LazyBaseFragment;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.OrderListModel;
import com.bramerix.tourscool.view.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.TourApi;

/**
 * 订单列表fragment
 *
 */
public class OrderListFragment extends LazyBaseFragment {

    /**
     * Read from the "type" argument; stays 0 without arguments, and is passed to getOrderList as
     * the filter.
     */
    private int orderType;
    private RefreshProxyBaseLayout refreshLayout;
    private LinearLayout emptyView;
    private LoadMoreHelper refreshHelper;
    private OrderListAdapter adapter;
    private RecyclerView recyclerView;

    private boolean autoLoad = true;
    private ArrayList<OrderListModel> orders = new ArrayList<OrderListModel>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderType = getArguments().getInt("type");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the kept rootView must be removed from its previous
        // container before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        onLazyLoad();
        return rootView;
    }

    public View initViews() {
        refreshLayout = (RefreshProxyBaseLayout) rootView.findViewById(R.id.refreshLayout);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty_view);

        // A refresh reloads the whole list; nothing is appended page by page.
        refreshHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // createRecyclerView creates the adapter, so it must run before adapter.setData.
        recyclerView = createRecyclerView(getActivity());
        adapter.setData(orders);
        refreshLayout.addView(recyclerView);
        refreshHelper.startRefresh();

        return null;
    }

    @SuppressLint("NewApi")
    public RecyclerView createRecyclerView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The RecyclerView is created only once, but each call attaches a new adapter and layout
        // manager.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.color_F1F1F1));
        }
        adapter = new OrderListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoLoad) {
            loadOrders();
        }
    }

    @Override
    public void loadData() {
        onLazyLoad();
    }

    public void onLazyLoad() {

    }

    private void loadOrders() {
        TourApi.getOrderList(orderType, new ApiCallback<OrderListModel>() {
            @Override
            public void onListSuccess(List<OrderListModel> data) {
                super.onListSuccess(data);
                refreshHelper.finishRefresh();
                // A null or empty result only shows the empty view; the adapter keeps the rows it
                // already had.
                if (data != null && data.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                // The refresh is finished on both paths, so the indicator stops even when the
                // request fails.
                refreshHelper.finishRefresh();
                emptyView.setVisibility(View.VISIBLE);

                // "700": not logged in, stop loading automatically
                if (ex.getStatus().equals("700")) {
                    autoLoad = false;
                }
            }
        });
    }

}
