/*
 * Shows orders in four tabs backed by OrderListFragment pages. onCreate injects position from the
 * "pos" extra, and initView binds the title bar and builds the tab titles. setupTabs then creates
 * one fragment per title and attaches them through OrderListPagerAdapter to the ViewPager and
 * TabLayout. Finally it opens the tab at position.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.fragment.OrderListFragment;
import com.bramerix.tourscool.view.adapter.OrderListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;

@Route(path = "/order/list")
public class OrderListActivity extends BaseActivity {

    /**
     * Tab to open first; it must be 0 to 3, since setupTabs calls select on getTabAt(position),
     * which returns null outside the tab range.
     */
    @Autowired(name = "pos")
    int position;

    private ImageView backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private OrderListPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private List<OrderListFragment> fragments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getString(R.string.order_list_title));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The index of each title here is both its tab position and the "type" argument of its
        // fragment, so reordering changes which type each tab's fragment receives.
        tabTitles = new String[] {
                getString(R.string.fragment_mine_order_all),
                getString(R.string.fragment_mine_order_unpay),
                getString(R.string.fragment_mine_order_untravel),
                getString(R.string.fragment_mine_order_traveled)
        };

        // Runs after tabTitles is set because setupTabs sizes the fragment list from it.
        setupTabs();
    }

    private void setupTabs() {
        pagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<>();
        for (int i = 0 ;i < tabTitles.length ;i ++) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            // Fragment i gets type i, so the third tab gets type 2.
            bundle.putInt("type",i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter.setTitles(tabTitles);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Both the pager and the tab are moved to position so the shown page and the highlighted
        // tab agree from the start.
        viewPager.setCurrentItem(position);
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderListPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListPage");
    }
}
