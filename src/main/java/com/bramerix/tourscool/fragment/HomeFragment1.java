/*
 * Runs the home tab: a RecyclerView of top-sale items with a header block, inside a
 * pull-to-refresh and load-more layout, plus floating search, phone, red packet and invite icons.
 * onCreateView wires the views, then loadIfReady starts loadHeader once the view exists and the
 * page is shown. On success, loadHeader builds the header and calls loadFirstPage. Load-more calls
 * loadNextPage while pagination still reports pages. topSaleList is one list shared with the
 * adapter, and the loaders change it in place. EventBus events refresh the header and list when
 * the currency changes, and toggle the new-user block; scrolling slides the invite icon away.
 */
package com.bramerix.tourscool.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.LazyBaseFragment;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.HomeHeaderModel;
import com.bramerix.tourscool.model.HomeTopListModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TopSaleBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppUpdateManager;
import unnamed.ItemClickListener;
import unnamed.LoadMoreHelper;
import unnamed.CurrencyChangedEvent;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.AdPopupManager;
import unnamed.ServicePhoneManager;
import unnamed.UserSessionStore;
import unnamed.HomeHeaderView;
import unnamed.HomeTopSaleView;
import unnamed.ScreenUtils;
import unnamed.Logger;
import unnamed.Prefs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.Router;
import unnamed.NewerVisibleEvent;

public class HomeFragment1 extends LazyBaseFragment
{

    private RecyclerView recyclerView;
    private LoadMoreHelper refreshHelper;
    private RelativeLayout subTitleLayout; // 顶部搜索栏容器
    private ImageView iconMeowsky;	// 客服电话icon
    private ImageView ivOldVisitor;	// 老带新入口icon
    private ImageView redPacketView;// 红包icon

    private PaginationBean pagination;//分页对象
    private int currentPage;
    private ArrayList<TopSaleBean> topSaleList = new ArrayList<>(); //热卖产品
    private HomeTopSaleView homeAdapter;
    private HomeHeaderView headerAdapter;
    private boolean viewCreated;
    private boolean dataLoaded;

    private TextView mTvSearch;									// 搜索TextView
    private LinearLayout mLlSearch;							// 搜索LinearLayout
    private ImageView mIvSearch;								// 搜索ImageView
    private Animation hideAnimation;
    private Animation showAnimation;
    private boolean expand = true;							// 老带新入口布局默认展开

    private RecyclerView.OnScrollListener onScrollListener;
    private RefreshProxyBaseLayout proxyBaseLayout;

    private FragmentHandler mHandler;
    /**
     * Keeps the fragment only through a weak reference, so queued messages do not hold it in
     * memory; handleMessage adds nothing to the base handling.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<HomeFragment1> mFragment;
        public FragmentHandler(HomeFragment1 fragment) {
            mFragment = new WeakReference<HomeFragment1>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before the view or
        // header exists; the handlers below check for null.
        EventBus.getDefault().register(this); // 注册Eventbus事件
        mHandler = new FragmentHandler(this);
    }

    // 新人专享入口显示状态变化时收到此事件
    @Subscribe
    public void setNewVisible(NewerVisibleEvent event) {
        if (event != null) {
            Logger.logDebug("新人专享是否要显示： " + event.isVisible());
            // headerAdapter is only assigned in showHeader. Events that arrive before a successful
            // loadHeader has built the header are ignored.
            if (headerAdapter != null) {
                headerAdapter.setNewerVisible(event.isVisible());
            }
        }
    }

    // 货币发生变化时触发
    @Subscribe
    public void changeCurrency(CurrencyChangedEvent event) {
        // Fetches the header again and updates it in place rather than rebuilding it. The list is
        // reloaded from page 1 even when the response is null; on error neither is refreshed.
        TourApi.getHomeHeader(new ApiCallback<HomeHeaderModel>() {
            @Override
            public void onSuccess(HomeHeaderModel response) {
                super.onSuccess(response);
                if (response != null) {
                    updateHeader(response);
                }
                loadFirstPage(); //下面的商品也要刷新
            }

			@Override
            public void onError(HttpException response) {}
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 初始化Fragment所显示的View
        rootView = inflater.inflate(R.layout.fragment_home1, container, false);

        // 初始化控件和对象
        initViews();

        // Must be set before loadIfReady, since it is one of that method's three conditions.
        viewCreated = true;
        loadIfReady();

        // 如果View已有父布局，则先从父布局移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public View initViews() {

        proxyBaseLayout = (RefreshProxyBaseLayout) rootView.findViewById(R.id.refreshLayout);

        subTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head_search);

        mLlSearch = (LinearLayout) rootView.findViewById(R.id.ll_search);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mTvSearch = (TextView) rootView.findViewById(R.id.tv_search);
        iconMeowsky = (ImageView) rootView.findViewById(R.id.iv_phone_icon);
        redPacketView = (ImageView) rootView.findViewById(R.id.iv_red_pocket);
        ivOldVisitor = (ImageView) rootView.findViewById(R.id.iv_old_user_activity);

        // 初始化动画和设置点击入口
        initAnimations();
        bindClickListeners();

        // 使用适配器把从API读取到的数据显示到View
        homeAdapter = new HomeTopSaleView();
        // The RecyclerView comes from the adapter, so setupScrollListener has to run after this
        // line or it would find recyclerView null and attach nothing.
        recyclerView = homeAdapter.createView(getActivity());

        // 滑动监听处理
        setupScrollListener();
        // The adapter gets this exact list instance; the loaders clear and append to it and then
        // notify, so the field must never be reassigned.
        homeAdapter.setData(topSaleList);

        proxyBaseLayout.addView(recyclerView);
        refreshHelper = new LoadMoreHelper(proxyBaseLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // More pages are requested only while total_page exceeds currentPage. For example,
                // with total_page 3 and currentPage 3 the loader just stops. Before any page has
                // loaded, pagination is null, so it also stops.
                if (pagination != null && pagination.total_page > currentPage)
                    loadNextPage();
                else { //没更多了
                    refreshHelper.finishLoad();
                }
            }
        });
        refreshHelper.init();

        // 热卖商品点击监听
        homeAdapter.setOnItemClickListener(new ItemClickListener() {});

        // app更新弹框处理
        AppUpdateManager.getInstance().checkUpdate(getActivity(), new AppUpdateManager.UpdateCallback() {
            @Override
            public void noUpdate() {
                AdPopupManager.getInstance().loadAd(getContext());

            }
        });
        return null;
    }

    /**
     * 处理上部头部内容
     * @param headerInfo 头部数据
     */
    private void showHeader(HomeHeaderModel headerInfo) {
        // Builds a new header view and adds it to the adapter. Only loadHeader calls this, and it
        // sets dataLoaded first, so the header is added once; a currency change goes through
        // updateHeader instead.
        headerAdapter = new HomeHeaderView(getActivity(), recyclerView); // 初始化头部
        // 处理新人专享的显示：已登录时根据本地 pay_status 判断
        if (UserSessionStore.isLoggedIn()) { // 如果已经登录
            // Logged-in users with a local pay_status of true have the new-user block hidden; all
            // other cases show it. A later NewerVisibleEvent can override this.
            boolean isNewPayState = Prefs.getBoolean("pay_status", false);
            if (isNewPayState)	{ // 如果本地已经支付过(之后便不显示新人立减)
                headerAdapter.setNewerVisible(false);
            }else {	// 本地没有相应的新人支付记录
                headerAdapter.setNewerVisible(true);
            }
        } else { // 如果未登录，要显示新人专享信息
            headerAdapter.setNewerVisible(true);
        }
        // 设置Header头部信息
        headerAdapter.bindHeader(headerInfo);
        homeAdapter.addHeaderView(headerAdapter.getHeadView()); // 头部view添加到recycler的Adapter中
    }

    /**
     * 更新Header头部信息
     * @param headerInfo 头部数据
     */
    private void updateHeader(HomeHeaderModel headerInfo) {
        // Does nothing if the header was never built, for example when the first header request
        // failed or returned null.
        if (headerAdapter != null) {
            headerAdapter.updateHeaderModel(headerInfo);
        }
    }

    /**
     * 点击监听处理
     */
    private void bindClickListeners()
    {
        // 搜索栏点击
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "HomeSearchBtn");
                Router.getInstance().build("/product/search").navigation();

            }
        });
        // 客服电话icon点击
            iconMeowsky.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "ServerPhone", "Home");
                    ServicePhoneManager.getInstance().showPhoneDialog(getContext());

                }
            });
        redPacketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRedPocket();
                AdPopupManager.getInstance().showAdDialog();
            }
        });// 红包广告点击监听
        ivOldVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a collapsed icon only slides it back in; a tap while it is
                // expanded opens the invite page at a URL built by ApiUrls.
                if (expand) {	// 如果已经是展开了，点击web页面
                    String path = ApiUrls.buildMobileUrl("invite_friend");
                    Router.getInstance().build("/web/invitefriend").withString("url", path).navigation();
                } else {	// 如果没展开
                    expandInvite(); // 展开入口View
                }
            }
        });// 老带新入口点击监听
    }

    // 懒加载：View创建完成且可见时加载一次数据
    public void loadIfReady() {
        // isLoaded comes from the base class. dataLoaded becomes true only when a header or list
        // request succeeds, so after a failed header load the next call tries again.
        if (viewCreated && isLoaded && !dataLoaded) { //View视图创建完成 && 可见 && 数据未加载
            loadHeader(); // 头部广告、入口
            return;
        }
    }

    @Override
    public void loadData() {
        loadIfReady(); // 看有没有准备好数据和View
    }

    /**
     * 加载头部数据和入口
     */
    private void loadHeader() {
        TourApi.getHomeHeader(new ApiCallback<HomeHeaderModel>() {
            @Override
            public void onSuccess(HomeHeaderModel response) {
                super.onSuccess(response);
                // Set before building the header, so later visibility changes do not start a
                // second header load. If the header request fails, the list is not loaded either.
                dataLoaded = true;
                if (response != null) {
                    showHeader(response); // 处理上部头部&入口显示内容
                }
                loadFirstPage(); // 加载商品列表
            }
            @Override
            public void onError(HttpException e) {}
        });
    }

    /**
     * 加载第一页信息(下拉刷新时重新加载)
     */
    private void loadFirstPage() {
        // Resets to page 1 before the request. Pull-to-refresh, the first load and currency
        // changes all use this path.
        currentPage = 1;
        TourApi.getHomeTopList(currentPage, new ApiCallback<HomeTopListModel>() {
            @Override
            public void onSuccess(HomeTopListModel response) {
                super.onSuccess(response);
                dataLoaded = true;
                // Called first on both success and error, so the refresh indicator stops whatever
                // the payload holds.
                refreshHelper.finishLoad();
                // The old items are replaced only when the response has items; a null or empty
                // list leaves the current items on screen.
                if (response != null && response.list != null && response.list.size() > 0) {
                    topSaleList.clear();
                    topSaleList.addAll(response.list);
                    homeAdapter.notifyDataChanged();
                }
                //分页处理
                if (response != null && response.pagination != null) {
                    // Kept from the previous response when this one has no pagination.
                    pagination = response.pagination;
                }
            }

            @Override
            public void onError(HttpException e) {
                refreshHelper.finishLoad();
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // currentPage moves ahead before the request, so a second load-more sees the new page.
        // requestedPage remembers which page this call asked for.
        final int requestedPage = ++currentPage;
        TourApi.getHomeTopList(currentPage, new ApiCallback<HomeTopListModel>() {
            @Override
            public void onSuccess(HomeTopListModel response) {
                super.onSuccess(response);
                refreshHelper.finishLoad();
                if (response != null && response.list != null && response.list.size() > 0) {
                    // An empty page appends nothing, but currentPage stays advanced, so the next
                    // load-more asks for the page after it.
                    topSaleList.addAll(response.list);
                    homeAdapter.notifyDataChanged();
                }
                if (response != null && response.pagination != null) {
                    pagination = response.pagination;
                }
            }

            @Override
            public void onError(HttpException e) {
                refreshHelper.finishLoad();
                // Rolls back only if no other load changed the page meanwhile. For example, if
                // page 2 fails after a refresh reset currentPage to 1, then 1 is not 2 and nothing
                // is decremented.
                if (currentPage == requestedPage) {
                    currentPage--;
                }
            }
        });
    }

    private void setupScrollListener()
    {
        onScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled also fires while the list is idle, such as during layout; only an
                // active scroll collapses a visible invite icon.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    if (ivOldVisitor.getVisibility() == View.VISIBLE) { // 滑动时收起
                        collapseInvite();
                    }
                }
            }
        };
        // 添加滑动监听到RecyclerView
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    /**
     * 初始化位移动画
     */
    private void initAnimations() {
        // 隐藏到目标宽度
        if (hideAnimation == null) {
            // Slides the icon 65dp to the right. fillAfter keeps it there until showAnimation
            // slides it back; both animations are built once.
            hideAnimation = new TranslateAnimation(0, ScreenUtils.dpToPx(65), 0, 0);
            hideAnimation.setDuration(1000); // 设置动画持续时间
            hideAnimation.setFillEnabled(true);
            hideAnimation.setFillAfter(true); // 动画播放完毕，保持结束时的状态
        }

        // 展开到目标宽度
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(ScreenUtils.dpToPx(65), 0, 0, 0);
            showAnimation.setDuration(1000); // 设置动画持续时间
            showAnimation.setFillEnabled(true);
            showAnimation.setFillAfter(true); // 动画播放完毕，保持结束时的状态
        }
    }

    /**
     * 闭合：要先判断是否已经闭合，如果未闭合，则开始闭合动画
     */
    public void collapseInvite() {
        // expand tracks the logical state, so repeated scroll callbacks do not restart the
        // slide-out animation.
        if (expand) { // 已经展开 -> 执行关闭动画，并修改状态
            expand = false;
            ivOldVisitor.startAnimation(hideAnimation);
        }
    }

    /**
     * 展开：如果是闭合状态，则开始展开动画
     */
    public void expandInvite() {
        if (!expand) { //未展开 -> 执行展开动画，并修改状态
            expand = true;
            ivOldVisitor.startAnimation(showAnimation);
        }
    }

    /**
     * 隐藏首页红包icon
     */
    public void hideRedPocket() {
        if (redPacketView != null) {
            // Shrinks the icon to nothing around its centre over 500 ms; onAnimationEnd then sets
            // it GONE.
            ScaleAnimation scaleAni = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 缩小
            scaleAni.setDuration(500); // 慢慢隐藏红包
            scaleAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    redPacketView.setVisibility(View.GONE); // 动画结束后隐藏红包
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }); // 隐藏动画监听

            // Made visible first so the shrink animation can be seen even if the icon was hidden.
            redPacketView.setVisibility(View.VISIBLE); // 动画开始前设为可见
            redPacketView.startAnimation(scaleAni);
        }
    }

    /**
     * 设置红包可显示状态
     * @param visible - 可见性
     */
    public void setRedPocketVisibility(int visible) {
        if (redPacketView != null) {
            redPacketView.setVisibility(visible);
        }
    }

    public void setInviteVisibility(int visible) {
        if (ivOldVisitor != null)
            ivOldVisitor.setVisibility(visible);
    }

    /**
     * 设置 Fragment 要显示的状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logged-in users who are not unpaid new users see the invite icon and no red packet; all
        // others get the reverse. The setters check for null because this can run before the views
        // exist.
        if (isVisibleToUser)  // 可见时
        {
            MobclickAgent.onPageStart("HomePage"); // "HomePage" 为页面名称
            if (UserSessionStore.isLoggedIn() && !UserSessionStore.isNewUserUnpaid()) { // 已登录且已支付可显示老带新入口，并且隐藏红包
                setRedPocketVisibility(View.GONE); // 隐藏红包view
                setInviteVisibility(View.VISIBLE);
            } else {
                setRedPocketVisibility(View.VISIBLE); // 显示红包view
                if (ivOldVisitor != null) {
                    if (hideAnimation != null) {
                        // Removes the slide animation that fillAfter keeps applied, so the icon is
                        // no longer drawn shifted.
                        ivOldVisitor.clearAnimation();
                    }
                }
                setInviteVisibility(View.GONE);
            }
        }
        else  // 对用户不可见时
        {
            MobclickAgent.onPageEnd("HomePage");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消Eventbus事件注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
