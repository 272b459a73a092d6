/*
 * Shows coupons in three tabs (unused, used, expired), each a CouponListFragment told its tab by
 * an int "type" argument. initView reuses the order-list layout, builds the tab titles, then
 * setupTabs creates one fragment per title and binds the pager and tab strip.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.fragment.CouponListFragment;
import com.bramerix.tourscool.view.adapter.BaseListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 优惠券列表
 */
@Route(path = "/coupon/list")
public class CouponListActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Null until setupTabs has run; getPagerAdapter returns this same instance.
     */
    private BaseListPagerAdapter<CouponListFragment> pagerAdapter;
    private List<CouponListFragment> fragments;
    private String[] tabTitles;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText(getString(R.string.coupon_list_title));

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        //初始化tabLayout标题与viewPager页面。

        tabTitles = new String[] {
                getString(R.string.coupon_un_use),
                getString(R.string.coupon_used),
                getString(R.string.coupon_past)
        };

        // Must come after tabTitles is assigned, since setupTabs sizes its loop and the adapter's
        // titles from it.
        setupTabs();
    }

    /**
     * 加载优惠券列表页面
     */
    private void setupTabs() {
        pagerAdapter = new BaseListPagerAdapter<CouponListFragment>(getSupportFragmentManager());
        fragments = new ArrayList<>();
        CouponListFragment fragment;
        Bundle args;
        // The index doubles as the "type" argument, so tab 0 (unused) gets type 0, tab 1 (used)
        // type 1 and tab 2 (expired) type 2; titles and fragments stay aligned by position.
        for (int i = 0; i < tabTitles.length; i++) {
            fragment = new CouponListFragment();
            args = new Bundle();
            args.putInt("type", i);
            fragment.setArguments(args);

            fragments.add(fragment);
        }

        pagerAdapter.setTitles(tabTitles);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every tab's fragment alive while any one is shown.
        viewPager.setOffscreenPageLimit(2);
        // Tab labels come from the titles given to the pager adapter above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    public BaseListPagerAdapter<CouponListFragment> getPagerAdapter() {
        return pagerAdapter;
    }
}
