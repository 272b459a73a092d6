/*
 * Hosts the app's four main tabs. A bottom navigation bar drives a pager that holds the home,
 * destination, customer-service and mine fragments, and each page change checks the matching menu
 * item, so menu order and fragment order must line up. Tapping an item moves the pager, switches
 * the status bar mode and logs an analytics event. The customer-service tab needs a logged-in user
 * and otherwise redirects to login. A red dot on that tab is removed when the tab is opened and
 * re-added by a two-hour countdown, and incoming intents can pick a tab or follow a deep link.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.fragment.CustomerServiceFragment;
import com.bramerix.tourscool.fragment.DestinationFragment;
import com.bramerix.tourscool.fragment.MineFragment;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.ServicePhoneModel;
import com.bramerix.tourscool.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.AdPopupManager;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.ServicePhoneManager;
import unnamed.StatusBarHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TourApi;
import unnamed.UserSessionStore;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import unnamed.StartupHelper;

/**
 * 程序首页
 */
@Route(path = "/main/home")
public class MainActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {

    private BottomNavigationView bottomNavigation;
    private NoScrollViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private MenuItem selectedItem;
    private List<Fragment> fragments = new ArrayList<>();
    private HomeFragment homeFragment;
    /**
     * True while no countdown is running. onTick clears it and onFinish sets it again, so
     * startSessionTimer only starts the timer when it is idle.
     */
    private boolean canStartTimer = true;//是否可以开始倒计时的时间
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private final long sessionTimeoutMillis = (2 * 60 * 60 * 1000);//2个小时的毫秒数
    /**
     * Created once on first use and then reused. It is cancelled in onDestroy so onFinish cannot
     * reach the views after the activity is gone.
     */
    private CountDownTimer sessionTimer;//2个小时的倒计时
    /**
     * One shared view that is added to and removed from the third menu item's view. An Android
     * view can have only one parent at a time.
     */
    private ImageView redPoint;

    /**
     * Registered in onCreate and unregistered in onDestroy. It uses the default thread mode, so it
     * runs on the thread that posts the event. On "user_gift_success" it hides the home gift
     * section and shows the badge; null events and empty messages are ignored.
     */
    @Subscribe
    public void onMainThread(MessageEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getMessage())) {
            if (event.getMessage().equals("user_gift_success")) {//领取新人礼包成功
                setHomeGiftVisibility(View.GONE);
                setHomeBadgeVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupHelper.init(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //pos为需要选中的tab位置
        int pos = intent.getIntExtra("pos", 0);
        // A missing "pos" extra gives 0, the home tab. The value is used as a menu index, so it
        // must exist in the bottom menu.
        selectTab(pos);
        //携带以tourscool开头的urlPath时按路由跳转
        String urlPath = intent.getStringExtra("urlPath");
        if (urlPath != null) {
            // Only strings starting with "tourscool" are parsed as a URI and handed to the router;
            // any other value is ignored.
            if (urlPath.startsWith("tourscool")) {
                Uri uri = Uri.parse(urlPath);
                Router.getInstance().build(uri).navigation();
            }
        }
    }

    /**
     * The red dot must be added after setContentView, because attaching it searches the inflated
     * navigation view's children. The service phone list is requested once here.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        // A null tint list makes the icons show their own drawable colours instead of a tint.
        bottomNavigation.setItemIconTintList(null);
        viewPager = (NoScrollViewPager) findViewById(R.id.container);

        //底部导航栏选中,监听,默认修改状态栏深浅模式
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        //滑动,监听
        viewPager.addOnPageChangeListener(this);
        //设置状态栏模式
        StatusBarHelper.setStatusBarMode(currentActivity, false);
        //页面碎片
        initFragments();
        //小红点
        addRedPoint();
        //获取客服电话
        requestServicePhone();
    }

    /**
     * 添加小红点
     */
    private void addRedPoint() {
        // The 6dp LinearLayout params set here are replaced by the FrameLayout params that
        // attachRedPointToTab passes to addView.
        redPoint = new ImageView(this);
        redPoint.setBackgroundResource(R.drawable.bg_red_point);
        //红点大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(6));
        redPoint.setLayoutParams(params);
        //红点添加到对应tab
        attachRedPointToTab();
    }

    /**
     * 红点添加到对应tab
     */
    private void attachRedPointToTab() {
        // Finds the internal menu view by scanning the navigation view's direct children. If none
        // is found, nothing is added.
        BottomNavigationMenuView bottomNavigationView = null;
        for (int i = 0; i < bottomNavigation.getChildCount(); i++) {
            View child = bottomNavigation.getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                bottomNavigationView = (BottomNavigationMenuView) child;
                break;
            }
        }

        if (bottomNavigationView != null) {
            int redPointSize = getResources().getDimensionPixelSize(R.dimen.dp_8);
            for (int i = 0; i < bottomNavigationView.getChildCount(); i++) {
                // Index 2 is the customer-service item, the third menu entry. With size s read
                // from dp_8, the dot is s×s, centred horizontally, then shifted right by 2s and
                // down by s.
                if (i == 2) {
                    BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationView.getChildAt(i);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(redPointSize, redPointSize);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.leftMargin = redPointSize * 2;
                    params.topMargin = redPointSize;
                    itemView.addView(redPoint, params);
                }
            }
        }
    }

    /**
     * 移除客服tab位置上的红点
     */
    private void detachRedPointFromTab() {
        // Uses the same lookup as attachRedPointToTab. removeView does nothing if the dot is not
        // currently a child of that item.
        BottomNavigationMenuView bottomNavigationView = null;
        for (int i = 0; i < bottomNavigation.getChildCount(); i++) {
            View child = bottomNavigation.getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                bottomNavigationView = (BottomNavigationMenuView) child;
                break;
            }
        }

        if (bottomNavigationView != null) {
            for (int i = 0; i < bottomNavigationView.getChildCount(); i++) {
                if (i == 2) {
                    BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationView.getChildAt(i);
                    itemView.removeView(redPoint);
                }
            }
        }
    }

    /**
     * 获取拨打电话服务项
     */
    private void requestServicePhone() {
        // On success the phone items are stored in the shared ServicePhoneManager. A null model or
        // an error changes nothing here.
        TourApi.getServicePhone(new ApiCallback<ServicePhoneModel>() {
            @Override
            public void onSuccess(ServicePhoneModel model) {
                super.onSuccess(model);
                if (model != null) {
                    ServicePhoneManager.getInstance().setPhones(model.items);
                }
            }

            @Override
            public void onError(HttpException error) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 动态修改底部栏tab名称
     */
    public void setTabTitle(int tabIndex, String name) {
        // tabIndex follows menu order and must be a valid menu index.
        bottomNavigation.getMenu().getItem(tabIndex).setTitle(name);
    }

    /**
     * 底部栏选项点击监听,确定pagerPosition
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false stops the bar from marking the tapped item itself. The item is checked
        // in onPageSelected when the pager changes page, so a tap that redirects to login does not
        // leave the service tab highlighted.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                MobclickAgent.onEvent(currentActivity, "BottomHome");
                //首页
                viewPager.setCurrentItem(0, false);
                // Home uses status bar mode false and every other tab uses true. Home also
                // refreshes whether the ad popup is shown.
                StatusBarHelper.setStatusBarMode(currentActivity, false);
                AdPopupManager.getInstance().refreshAdVisibility();//更新广告是否显示
                break;
            case R.id.navigation_dashboard:
                MobclickAgent.onEvent(currentActivity, "BottomDestination");
                //目的地
                viewPager.setCurrentItem(1, false);
                StatusBarHelper.setStatusBarMode(currentActivity, true);
                break;
            case R.id.navigation_kf:
                MobclickAgent.onEvent(currentActivity, "BottomConsultation");
                // Logged-in users open the service page, which clears the red dot and starts the
                // two-hour countdown. Everyone else is moved to the mine tab and sent to phone
                // login; selectTab re-enters this listener with the mine item.
                if (UserSessionStore.isLoggedIn()) {
                    //客服
                    viewPager.setCurrentItem(2, false);
                    StatusBarHelper.setStatusBarMode(currentActivity, true);
                    detachRedPointFromTab();//小红点消失
                    // 开始计时
                    startSessionTimer();
                } else {
                    //我的
                    selectTab(3);
                    //未登录
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
                break;
            case R.id.navigation_notifications:
                MobclickAgent.onEvent(currentActivity, "BottomMyself");
                //我的
                viewPager.setCurrentItem(3, false);
                StatusBarHelper.setStatusBarMode(currentActivity, true);
                break;
        }
        return false;
    }

    /**
     * 选中指定位置的tab
     */
    public void selectTab(int pagerPosition) {
        // Selecting by id fires onNavigationItemSelected, so programmatic selection takes the same
        // path as a tap, including the login check.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(pagerPosition).getItemId());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 滑动,监听,选中对应的底部栏选项
     */
    @Override
    public void onPageSelected(int position) {
        // Keeps the bar in step with the pager. The page position is used directly as the menu
        // index.
        selectedItem = bottomNavigation.getMenu().getItem(position);
        selectedItem.setChecked(true);
    }

    /**
     * 导入首页碎片
     */
    private void initFragments() {
        // The order of the list fixes pager positions 0 to 3. It must match the menu order used by
        // onPageSelected and selectTab. homeFragment is kept for refreshHome and the visibility
        // setters.
        homeFragment = new HomeFragment();
        DestinationFragment destinationFragment = new DestinationFragment();
        CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
        MineFragment mineFragment = new MineFragment();

        fragments.add(homeFragment);
        fragments.add(destinationFragment);
        fragments.add(customerServiceFragment);
        fragments.add(mineFragment);

        //创建适配器
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        //设置起始碎片
        viewPager.setCurrentItem(0, false);
        //缓存页数
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Serves fragments straight from the list it is given, here the activity's own list, so the
     * page count is that list's size.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * 首页刷新
     */
    public void refreshHome() {
        // This and the two visibility setters do nothing until initFragments has created
        // homeFragment.
        if (homeFragment != null) {
            homeFragment.refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置首页礼包模块的可见性
     */
    public void setHomeGiftVisibility(int visibility) {
        if (homeFragment != null) {
            homeFragment.setRedPocketVisibility(visibility);
        }
    }

    /**
     * 设置首页徽章的可见性
     */
    public void setHomeBadgeVisibility(int visibility) {
        if (homeFragment != null) {
            homeFragment.setOldUserVisibility(visibility);
        }
    }

    /**
     * 2小时不用再显示小红点
     */
    private void startSessionTimer() {
        // The countdown ticks once a second for 7,200,000 ms. While it runs, onTick keeps
        // canStartTimer false, so reopening the service tab does not restart it. After onFinish
        // re-adds the dot and sets the flag true, the next open starts the same timer again.
        if (sessionTimer == null) {
            // 创建2小时的倒计时
            sessionTimer = new CountDownTimer(sessionTimeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //表示时间没到，时间到了需要显示小红点
                    canStartTimer = false;
                }

                @Override
                public void onFinish() {
                    // 计时结束
                    //2小时之后就可以开始倒计时之时间来显示小红点了
                    canStartTimer = true;
                    attachRedPointToTab();//设置小红点显示
                }
            };
        }
        if (canStartTimer) {
            //如果当前还是false不能开始计时，如果时间到了是true也可以重新开始
            sessionTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from re-adding the dot after the activity is
        // destroyed.
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
