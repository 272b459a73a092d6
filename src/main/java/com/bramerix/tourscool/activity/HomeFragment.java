/*
 * Drives the home tab: fetches a header model, binds the header, builds two tab rows from it and
 * loads a paged, two-column tour list filtered by the selected tabs. The shared filterParams map
 * carries the active category filters, the active quick-filter values and the page number into
 * every list request. A header request, from first display, pull-to-refresh, the error button or a
 * currency change, rebinds the tabs and restarts the list at page 1. Load-more then appends
 * further pages to the same products list. The fragment also animates a red-pocket icon and a
 * sliding invite button, and gates startup on a privacy dialog.
 */
package com.bramerix.tourscool.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.base.LazyBaseFragment;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.HomeFilterBean;
import com.bramerix.tourscool.model.HomeHeaderNewModel;
import com.bramerix.tourscool.model.HomeProductTabBean;
import com.bramerix.tourscool.model.HomeSelectTabBean;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TourListModel;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.view.MyMaterialHeader;
import com.bramerix.tourscool.view.PrivacyPolicyDialog;
import com.bramerix.tourscool.view.adapter.HomeNewListAdapter;
import com.bramerix.tourscool.widget.AppBarStateChangeListener;
import com.bramerix.tourscool.widget.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.AdPopupManager;
import unnamed.ActivityTipPopup;
import unnamed.AppUpdateManager;
import unnamed.CurrencyChangedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomeHeaderBinder;
import unnamed.NewUserEvent;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshLayout;
import unnamed.Prefs;
import unnamed.Router;
import unnamed.ServicePhoneManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabLayoutHelper;
import unnamed.TourApi;
import unnamed.UserSessionStore;
import unnamed.ScreenUtils;
import unnamed.Logger;

public class HomeFragment extends LazyBaseFragment {

    /**
     * Created once in initViews; loadTourList shows it only for tab switches and both list
     * callbacks dismiss it.
     */
    private ActivityTipPopup loadingDialog;
    /**
     * Header categories for the top tab row; a top tab's position is used as an index into this
     * list.
     */
    private List<HomeProductTabBean> productTabs;  //分类条款
    /**
     * Quick filters for the bottom tab row; each tab contributes its own filter name/value pairs.
     */
    private List<HomeSelectTabBean> selectTabs;

    /**
     * Replaced by a new instance on each bindTabs call, so removeTabListeners can detach the exact
     * instance that was added.
     */
    private TopTabListener topTabListener;
    private BottomTabListener bottomTabListener;
    /**
     * 当前页
     */
    private int currentPage;
    /**
     * 分页数据
     */
    private PaginationBean pagination;
    /**
     * Top row: one tab per product category whose category_name is present.
     */
    private TabLayout topTabLayout;
    private TabLayout bottomTabLayout;
    /**
     * Kept across view recreation so the tabs, adapter and state built once stay attached to the
     * same views.
     */
    private View cachedView;  //缓存Fragment-view

    private RecyclerView.OnScrollListener scrollListener;
    /**
     * True while the invite button is slid out; expandInvite and collapseInvite flip it before
     * starting their animator, so each animator only starts on a real state change.
     */
    private boolean isExpanded = false;
    private SmartRefreshLayout outRefreshLayout;
    private SmartRefreshLayout innerRefreshLayout;
    private MultiStateView multiStateView;  //多种视图切换
    private HomeNewListAdapter listAdapter;   //内容适配器
    private RecyclerView recyclerView;   //内容存储控件
    private HomeHeaderBinder headerView;
    private HomeHeaderNewModel headerModel;
    private AppBarLayout appBarLayout;
    private RelativeLayout headSearchLayout;
    private LinearLayout searchLayout;
    private ImageView redPocketIcon;
    private ImageView oldUserIcon;

    /**
     * Set once the cached view is built; with dataLoaded and the base class's isLoaded it decides
     * whether loadDataIfNeeded may request the header.
     */
    private boolean viewInitialized = false;
    /**
     * Set on any successful header or first-page response, even one with null data, so the lazy
     * first load runs at most once; later reloads come from refresh or events instead.
     */
    private boolean dataLoaded = false;
    private PrivacyPolicyDialog privacyDialog;

    /**
     * Query map shared by every list request: category filters, then quick filters, then the
     * "page" key written just before each call.
     */
    private Map<String, String> filterParams = new HashMap<>();
    /**
     * Only the pairs of the currently selected quick-filter tab; rebuilt on every bottom
     * selection.
     */
    private Map<String, String> selectFilters = new HashMap<>();

    private ImageView searchIcon;
    private TextView searchText;
    private ImageView phoneIcon;
    /**
     * The list handed to the adapter; replaced on each first-page load and grown in place by
     * load-more.
     */
    public List<TourProductBean> products = new ArrayList<>();

    /**
     * Synthetic first row built from the selected category's links; null when that category has
     * none, in which case no extra row is inserted.
     */
    private TourProductBean headerTour;

    /**
     * Both animators are built once in initAnimators against oldUserIcon, which must already be
     * found at that point.
     */
    final AnimatorSet expandAnimator = new AnimatorSet();
    final AnimatorSet collapseAnimator = new AnimatorSet();

    /**
     * Registration happens here rather than in onCreateView so events reach the fragment even
     * while its cached view is detached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);   //注册事件总线
    }

    /**
     * Returning the same cached view means lifecycle callbacks on view recreation do not rebuild
     * tabs or adapters.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in cachedView and reused when the fragment's view is
        // recreated, so initViews() and the first data check run only once per fragment instance.
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.fragment_home, container, false);
            initViews();

            viewInitialized = true;   //表示视图已初始化
            loadDataIfNeeded();   //检查是否需要加载数据请求视图
        } else {
            //防止重复添加视图，使用缓存
            ViewGroup parentView = (ViewGroup) cachedView.getParent();
            // A cached view may still be attached to the container from the previous view
            // lifecycle; adding it again without this detach would fail.
            if (parentView != null) {
                parentView.removeView(cachedView);
            }
        }
        return cachedView;
    }

    /**
     * Finds the views, wires listeners and refresh layouts, then starts either the privacy flow or
     * the update check; it always returns null, and callers use cachedView instead.
     */
    public View initViews() {

        headSearchLayout = cachedView.findViewById(R.id.rl_head_search);
        searchLayout = cachedView.findViewById(R.id.ll_search);
        searchIcon = cachedView.findViewById(R.id.iv_search);
        searchText = cachedView.findViewById(R.id.tv_search);
        phoneIcon = cachedView.findViewById(R.id.iv_phone_icon);
        redPocketIcon = cachedView.findViewById(R.id.iv_red_pocket);
        oldUserIcon = cachedView.findViewById(R.id.iv_old_user_activity);

        bindClickListeners();
        initAnimators(); // 初始化动画
        loadingDialog = new ActivityTipPopup(getActivity());

        multiStateView = cachedView.findViewById(R.id.multi_state_view);
        multiStateView.setOnErrorButtonClickListener(this::refreshData);

        // Measuring with zero specs (unspecified) gives the search bar its natural height before
        // layout has run.
        headSearchLayout.measure(0, 0);
        CollapsingToolbarLayout collbar = cachedView.findViewById(R.id.collToolbarLayout);
        // The collapsing toolbar cannot shrink below the search bar's height, so the search bar
        // stays on screen when the app bar collapses.
        collbar.setMinimumHeight(headSearchLayout.getMeasuredHeight());

        initRefreshLayouts();

        appBarLayout = cachedView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (oldUserIcon.getVisibility() == View.VISIBLE && isExpanded) {
                    collapseInvite();
                }
            }
        });


        topTabLayout = cachedView.findViewById(R.id.top_tablayout);
        bottomTabLayout = cachedView.findViewById(R.id.bottom_tablayout);
        // The flag defaults to true, so a fresh install shows the privacy dialog; only its agree
        // button writes false, after which launches go straight to the update check.
        if (Prefs.getBoolean("is_first_start", true)) {
            showPrivacyDialog();
        } else {
            // The ad is loaded only after the update check calls back, so an update prompt comes
            // before any ad popup.
            AppUpdateManager.getInstance().checkUpdate(getActivity(), this::initThirdPartySdk);
        }
        return null;
    }

    /**
     * Old tab listeners are detached before the header reload because bindTabs clears and re-adds
     * tabs and then adds fresh listeners; left attached, the old ones would react to that rebuild
     * and stack up.
     */
    public void refreshData() {
        removeTabListeners();
        requestHeader(true);
    }


    private void initThirdPartySdk() {
        AdPopupManager.getInstance().loadAd(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();

        //领取红包成功，隐藏红包入口
        if (Prefs.getBoolean("user_gift_success", false)) {
            // A zero duration hides the icon without a visible shrink, e.g. after returning from a
            // screen where the gift was claimed.
            hideRedPocket(0);
        }
    }

    /**
     * Two nested refresh layouts split the gestures: the outer one only pulls to refresh the whole
     * page, the inner one only loads more list pages.
     */
    private void initRefreshLayouts() {
        //外层下拉刷新
        outRefreshLayout = cachedView.findViewById(R.id.outRefresh);
        outRefreshLayout.setRefreshHeader(
                new MyMaterialHeader(getActivity())
                        .setColorSchemeColors(getResources().getColor(R.color.main_blue))
        );


        //内层上拉加载刷新
        innerRefreshLayout = cachedView.findViewById(R.id.innerRefresh);
        // A static field, so the empty finish text applies to every classic footer created
        // afterwards, not only this one.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        ClassicsFooter footer = new ClassicsFooter(getActivity()).setFinishDuration(0);
        footer.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        innerRefreshLayout.setRefreshFooter(footer);
        innerRefreshLayout.setEnableHeaderTranslationContent(false);//拖动列表时，头部固定
        innerRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        innerRefreshLayout.setEnableOverScrollBounce(false);//取消越界回弹

        // Pull-to-refresh reloads the header without the full-page loading view, since the refresh
        // header already shows progress.
        outRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 请求头部数据
                removeTabListeners();
                requestHeader(false);
            }
        });

        innerRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: total_page 3 and currentPage 3 means no page is left, so the footer is
                // just closed without a request.
                if (pagination != null && pagination.total_page > currentPage) {
                    loadMoreTours(filterParams);
                } else {
                    innerRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Binds the header, rebuilds both tab rows (which also sets the default filters), prepares the
     * list and requests page 1; the later display metrics are only logged.
     */
    private void renderHeader(HomeHeaderNewModel homeModel) {
        if (headerView == null) {
            headerView = new HomeHeaderBinder(getActivity(), cachedView);
        }
        // The second bind argument is false only for a logged-in user whose stored pay_status is
        // true; guests and unpaid users get true.
        if (UserSessionStore.isLoggedIn()) {
            if (Prefs.getBoolean("pay_status", false)) {
                headerView.bind(homeModel, false);
            } else {
                headerView.bind(homeModel, true);
            }
        } else {
            headerView.bind(homeModel, true);
        }

        // bindTabs must run before loadTourList because it fills filterParams and headerTour for
        // the default tabs.
        bindTabs(homeModel);
        initRecyclerView();
        loadTourList(filterParams, true, true);   //加载首页产品列表

        /**
         * 获取屏幕的宽高
         */
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        int pixelsWidth = dm.widthPixels;
        int pixelsHeight = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        Log.d("h_bl", "屏幕宽度（像素）：" + pixelsWidth);
        Log.d("h_bl", "屏幕高度（像素）：" + pixelsHeight);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        // Pixels divided by density gives dp, e.g. 1080 px at density 3.0 is 360 dp.
        int screenWidth = (int) (pixelsWidth / density);// 屏幕宽度(dp)
        int screenHeight = (int) (pixelsHeight / density);// 屏幕高度(dp)
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);

    }

    /**
     * 顶部、下面的筛选-标签
     *
     * @param homeModel
     */
    private void bindTabs(HomeHeaderNewModel homeModel) {

        //产品列表-分类条款、分类筛选、栏目链接的封装
        productTabs = homeModel.product_tabs;
        // Clearing first keeps repeated header loads from appending a second copy of every tab.
        topTabLayout.removeAllTabs();//重复调用该方法都需要清空
        if (productTabs != null && productTabs.size() > 0) {
            for (HomeProductTabBean tab : productTabs) {        //添加产品分类名称标签
                if (tab.category_name != null) {
                    TabLayout.Tab tabLayout = topTabLayout.newTab();
                    // A null tab_name becomes an empty label so the tab still occupies its
                    // position.
                    tabLayout.setText(tab.category_name.tab_name == null ? "" : tab.category_name.tab_name);
                    topTabLayout.addTab(tabLayout);
                }
            }
        }


        //首页产品列表-下面的快速筛选标签处理
        selectTabs = homeModel.select_tabs;
        // The quick-filter row is rebuilt from scratch for the same reason as the top row.
        bottomTabLayout.removeAllTabs();
        if (selectTabs != null && selectTabs.size() > 0) {
            for (HomeSelectTabBean tab : selectTabs) {
                TabLayout.Tab tabLayout = bottomTabLayout.newTab();
                tabLayout.setText(tab.title);
                bottomTabLayout.addTab(tabLayout);
            }
        }
        TabLayoutHelper.setTabMargin(getActivity(), bottomTabLayout, 15);//mTabLayout与标签左右留白

        //设置监听，注意必须每次都要重新创建并添加监听器
        topTabListener = new TopTabListener();
        // Listeners are attached only after all tabs are added, so adding tabs never triggers a
        // list load; the default filters are applied directly below instead.
        topTabLayout.addOnTabSelectedListener(topTabListener);
        bottomTabListener = new BottomTabListener();
        // selectTopCategory(0) reads productTabs.get(0), so a header with no product tabs fails
        // here; an empty quick-filter list is tolerated by selectBottomFilter.
        bottomTabLayout.addOnTabSelectedListener(bottomTabListener);

        //进行默认Tab分类显示加载
        selectTopCategory(0);
        // Applying category then quick filter builds filterParams for the first tabs;
        // renderHeader's loadTourList then sends them.
        selectBottomFilter(0);
    }


    /**
     * Two vertical columns; gap strategy 0 is GAP_HANDLING_NONE, so items are not moved between
     * columns to close gaps.
     */
    private void initRecyclerView() {
        recyclerView = cachedView.findViewById(R.id.recyclerView);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        initScrollListener();

    }

    /**
     * 请求首页头部数据
     */
    private void requestHeader(final boolean showLoading) {
        // Only the first load, the error button and currency changes show the full-page loading
        // view; pull-to-refresh passes false.
        if (showLoading) {
            multiStateView.showLoading();
        }
        TourApi.getHomeHeaderNew(new ApiCallback<HomeHeaderNewModel>() {
            @Override
            public void onSuccess(HomeHeaderNewModel data) {
                super.onSuccess(data);
                // Marked before the null check, so an empty response still counts as loaded and
                // the lazy trigger will not retry.
                dataLoaded = true;   //页面数据已请求加载
                if (data != null) {
                    headerModel = data;
                    renderHeader(data);
                } else {
                    // With showLoading false the refresh header is left to other paths; only the
                    // full-page flow turns an empty response into the empty view here.
                    if (showLoading) {
                        multiStateView.showEmptyView();
                        outRefreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onError(HttpException e) {
                // Any header failure replaces the page with the error view, whose button calls
                // refreshData.
                multiStateView.showError();
                outRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Always loads page 1 with the current filters; isRefresh controls the full-page state views
     * and isFirst plus isRefresh together control the loading dialog.
     */
    private void loadTourList(Map<String, String> params, final boolean isRefresh, final boolean isFirst) {

        // Re-enabled on every reload because a previous load may have disabled it on reaching the
        // last page.
        innerRefreshLayout.setEnableLoadMore(true);
        // Only tab switches, which pass false twice, show the dialog; the first load and
        // pull-to-refresh already show their own progress.
        if (!isFirst && !isRefresh) {
            //首次加载和下拉刷新时不显示"加载中..."
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show(getActivity().getWindow().getDecorView(), "加载中...");
            }
        }
        currentPage = 1;
        // Written into the caller's map, so the page key stays in filterParams until
        // selectTopCategory clears it.
        params.put("page", "" + currentPage);
        TourApi.getTourSubList(params, new ApiCallback<TourListModel>() {
            @Override
            public void onError(HttpException e) {
                // A failed tab switch keeps the current list on screen; only refresh-style loads
                // swap to the error view.
                if (isRefresh) {
                    multiStateView.showError();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                outRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(TourListModel model) {
                super.onSuccess(model);
                dataLoaded = true;
                // A null model or list leaves the list, dialog and refresh indicator as they are.
                if (model != null && model.list != null) {
                    pagination = model.pagination;
                    // Equality check: one page in total, e.g. total_page 1 with currentPage 1,
                    // disables load-more right away.
                    if (pagination.total_page == currentPage) {
                        innerRefreshLayout.setEnableLoadMore(false);
                    }
                    // The response list becomes the backing list, so later inserts change the same
                    // object the adapter was given.
                    products = model.list;
                    // The link item is always index 0 when present, ahead of every product.
                    if (headerTour != null) {
                        products.add(0, headerTour);
                    }
                    // The adapter is created only once a non-empty page arrives; after that, even
                    // an empty result replaces the items so stale rows disappear.
                    if (model.list.size() > 0 || listAdapter != null) {
                        if (listAdapter == null) {
                            listAdapter = new HomeNewListAdapter(getActivity());
                            listAdapter.setItems(products);
                            recyclerView.setAdapter(listAdapter);
                        } else {
                            listAdapter.setItems(products);
                            listAdapter.notifyDataSetChanged();
                        }
                        recyclerView.scrollToPosition(0); //防止上次加载过后，再次进行页面刷新重新定位到顶部
                    }

                    // Refresh-style loads hid the content behind a state view, so it is dismissed
                    // only for them.
                    if (isRefresh) {
                        multiStateView.hide();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    outRefreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Appends the next page of the current filters to products and notifies only the inserted
     * range.
     */
    private void loadMoreTours(Map<String, String> params) {
        innerRefreshLayout.setEnableLoadMore(true);
        // currentPage is advanced before the request. A failed request rolls it back, so the
        // next attempt asks for the same page again.
        currentPage++;
        params.put("page", "" + currentPage);
        TourApi.getTourSubList(params, new ApiCallback<TourListModel>() {
            @Override
            public void onError(HttpException e) {
                // Restores the page number so the next load-more retries the page that failed.
                currentPage--;
                innerRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(TourListModel model) {
                super.onSuccess(model);
                if (model != null && model.list != null) {
                    pagination = model.pagination;
                    if (pagination.total_page == currentPage) {
                        innerRefreshLayout.setEnableLoadMore(false);
                    }
                    // The new rows start right after the rows already in the list, including
                    // the link item that can sit at index 0.
                    int positionStart = products.size();
                    // Example: one link row plus 10 products gives positionStart 11; 10 new
                    // products then occupy positions 11 to 20.
                    products.addAll(model.list);
                    listAdapter.setItems(products);
                    Log.d("TAG", "刷新的开始位置：" + positionStart + " 刷新个数： " + model.list.size());
                    // Notifying only the new range keeps existing rows and scroll position in
                    // place.
                    listAdapter.notifyItemRangeInserted(positionStart, model.list.size());
                    innerRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * A top tab change resets the quick filter to its first tab and reloads page 1 with the
     * loading dialog.
     */
    public class TopTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // The tab position doubles as the index into productTabs.
            selectTopCategory(position);
            //下面标签默认选中0
            selectBottomFilter(0);
            loadTourList(filterParams, false, false);

            Log.e("TAG", "mTopTabLayout默认选中位置： " + position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * A quick-filter change keeps the category filters and reloads page 1 with the loading dialog.
     */
    public class BottomTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            selectBottomFilter(position);
            loadTourList(filterParams, false, false);

            Log.e("TAG", "mBottomTabLayout默认选中位置： " + position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Rebuilds filterParams from the chosen category alone, resets the quick-filter row to its
     * first tab and rebuilds the link row for that category.
     */
    private void selectTopCategory(int topPos) {
        //Tab选中，添加对应分类条件
        List<HomeFilterBean> filters = productTabs.get(topPos).category_filter;
        // Clearing drops the previous category's keys, the old quick-filter keys and the page key.
        filterParams.clear();
        for (HomeFilterBean filter : filters) {
            filterParams.put(filter.name, filter.value);
        }

        // Only the selected tab of the quick-filter row changes here; filterParams is updated by
        // the selectBottomFilter call that follows.
        if (bottomTabLayout != null && bottomTabLayout.getTabAt(0) != null) {
            bottomTabLayout.getTabAt(0).select();
        }


        //链接推荐封装为产品Bean
        headerTour = null;
        // headerTour is rebuilt only when the category has at least one link, and reads
        // category_name.image, so such a category needs a category_name.
        if (productTabs.get(topPos).links != null && productTabs.get(topPos).links.size() > 0) {
            headerTour = new TourProductBean();
            headerTour.image = productTabs.get(topPos).category_name.image;
            headerTour.links = productTabs.get(topPos).links;
        }
    }

    /**
     * Swaps the quick-filter pairs in filterParams while leaving the category pairs in place.
     */
    private void selectBottomFilter(int bottomPos) {
        // Without quick filters there is nothing to swap, so filterParams keeps only the category
        // pairs.
        if (selectTabs == null || selectTabs.isEmpty()) {
            return;
        }
        //移除上次选中的快速筛选filter对象
        for (int m = 0; m < selectTabs.size(); m++) {
            // Every quick tab's keys are removed, not only the last selection's, e.g. moving from
            // {sort=hot, days=3} to {sort=price} removes sort and days, then puts sort=price.
            List<HomeFilterBean> filters = selectTabs.get(m).filter;
            for (HomeFilterBean filter : filters) {
                if (filterParams.containsKey(filter.name)) {
                    filterParams.remove(filter.name);
                }
            }
        }
        //添加上当前快速筛选tab选中filter对象
        selectFilters.clear();
        // Precondition: bottomPos is within the range of selectTabs. An empty or missing list
        // has already returned above.
        List<HomeFilterBean> filters = selectTabs.get(bottomPos).filter;
        // A name repeated within one tab's filters keeps its last value.
        for (HomeFilterBean filter : filters) {
            selectFilters.put(filter.name, filter.value);
        }
        // Put last, so on a shared key the quick filter's value wins over the category's.
        filterParams.putAll(selectFilters);
    }

    /**
     * Called from both onCreateView and the lazy loadData hook; whichever runs second finds all
     * three conditions met and makes the single first request.
     */
    public void loadDataIfNeeded() {
        // isLoaded comes from the base class; dataLoaded stops later calls from reloading a page
        // that already has data.
        if (viewInitialized && isLoaded && !dataLoaded) {
            requestHeader(true);
        }
    }

    /**
     * Lazy-load entry point from the base class; it only forwards to the shared guard.
     */
    @Override
    public void loadData() {
        loadDataIfNeeded();
    }

    /**
     * Event handler for new-user changes; it only refreshes the already bound header and ignores
     * events that arrive before the first header load.
     */
    @Subscribe
    public void setNewVisible(NewUserEvent newUserEvent) {
        if (newUserEvent != null) {
            Logger.logDebug("是否是新人 " + newUserEvent.isNewUser());
            if (headerView == null || headerModel == null) return;
            headerView.refresh(headerModel, newUserEvent.isNewUser());
        }
    }

    /**
     * 添加货币兑换事件（更换货币后重新加载网页数据）
     *
     * @param currencyChangedEvent
     */
    @Subscribe
    public void changeCurrency(CurrencyChangedEvent currencyChangedEvent) {
        // A currency change can change header data and prices, so the whole page reloads with the
        // loading view.
        removeTabListeners();
        requestHeader(true);
    }

    /**
     * Search opens the search route and the phone icon opens the service phone dialog, each
     * logging an analytics event first.
     */
    private void bindClickListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ClickSearch");
                Router.getInstance().build("/product/search").navigation();
            }
        });
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "HomePhone", "Home");
                ServicePhoneManager.getInstance().showPhoneDialog(getContext());
            }
        });
        // Method references keep the red-pocket and invite click logic in the two methods below.
        redPocketIcon.setOnClickListener(this::onRedPocketClick);
        oldUserIcon.setOnClickListener(this::onInviteClick);
    }

    //点击红包后，触发的点击事件
    private void onRedPocketClick(View v) {
        // The icon shrinks away over 500 ms while the ad dialog opens.
        hideRedPocket(500);// 隐藏红包图标
        AdPopupManager.getInstance().showAdDialog();
    }

    //点击招朋友后，触发的点击事件
    private void onInviteClick(View view) {
        // The first tap only slides the button out; a tap while it is out opens the invite page
        // with a URL built for "invite_friend".
        if (isExpanded) {
            String url = ApiUrls.buildMobileUrl("invite_friend");
            Router.getInstance().build("/web/invitefriend").withString("url", url).navigation();
        } else {
            expandInvite();
        }
    }

    // 显示红包入口
    public void showRedPocket() {
        // Null until initViews has run, so calls before the view exists are ignored.
        if (redPocketIcon != null) {
            // Grows from 0 to full size around the icon's centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    redPocketIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The icon is made visible for good only in onAnimationEnd.
            redPocketIcon.setVisibility(View.INVISIBLE);
            redPocketIcon.startAnimation(scaleAnimation);
        }
    }

    // 隐藏红包入口
    public void hideRedPocket(int duration) {
        // Every show/hide helper checks for null the same way, since visibility can be set before
        // the view exists.
        if (redPocketIcon != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // With duration 0 the end callback still runs, so the icon ends up GONE either way.
            scaleAnimation.setDuration(duration);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE rather than INVISIBLE, so the icon also stops taking layout space.
                    redPocketIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Made visible first so the shrink is drawn even if the icon was hidden.
            redPocketIcon.setVisibility(View.VISIBLE);
            redPocketIcon.startAnimation(scaleAnimation);
        }
    }

    /**
     * Sets visibility at once, with no animation.
     */
    public void setRedPocketVisibility(int visibility) {
        if (redPocketIcon != null) {
            redPocketIcon.setVisibility(visibility);
        }
    }

    public void setOldUserVisibility(int visibility) {
        if (oldUserIcon != null) {
            oldUserIcon.setVisibility(visibility);
        }
    }

    /**
     * Tracks the page view for analytics and decides which of the two floating icons to show each
     * time the tab becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MobclickAgent.onPageStart("HomePage");
            // 根据用户状态调整招朋友按钮显示
            if (UserSessionStore.isLoggedIn() && !UserSessionStore.isNewUserUnpaid()) {
                // Logged-in users who are not unpaid new users see the invite button instead of
                // the red pocket.
                setRedPocketVisibility(View.GONE);
                setOldUserVisibility(View.VISIBLE);
            } else {
                // Guests and unpaid new users see the red pocket unless its gift was already
                // claimed.
                if (Prefs.getBoolean("user_gift_success", false)) {
                    hideRedPocket(0);
                } else {
                    setRedPocketVisibility(View.VISIBLE);
                }
                // Clears any view animation on the invite button before hiding it.
                if (oldUserIcon != null && collapseAnimator != null) {
                    oldUserIcon.clearAnimation();
                }
                setOldUserVisibility(View.GONE);
            }
        } else {
            // Closes the page-view span opened when the tab became visible.
            MobclickAgent.onPageEnd("HomePage");
        }
    }

    /**
     * Both animators move only translationX, sliding the invite button 70 dp to the left over 1000
     * ms and back again.
     */
    private void initAnimators() {
        // 展开动画
        expandAnimator.playTogether(
                ObjectAnimator.ofFloat(oldUserIcon, "translationX", 0, ScreenUtils.dpToPx(-70)).setDuration(1000)
        );

        // 收起动画
        collapseAnimator.playTogether(
                ObjectAnimator.ofFloat(oldUserIcon, "translationX", ScreenUtils.dpToPx(-70), 0).setDuration(1000)
        );
    }

    /**
     * No-op when already collapsed, so repeated scroll events start the animator only once.
     */
    public void collapseInvite() {
        if (isExpanded) {
            isExpanded = false;
            collapseAnimator.start();
        }
    }

    /**
     * No-op when already expanded.
     */
    public void expandInvite() {
        if (!isExpanded) {
            isExpanded = true;
            expandAnimator.start();
        }
    }

    /**
     * Collapses a slid-out invite button as soon as the list moves; it is attached only if the
     * list view already exists.
     */
    private void initScrollListener() {
        // Only onScrolled acts; onScrollStateChanged just calls through to the base.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 只有在滚动时才收起动画
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    // 只有招朋友按钮可见时才收起
                    if (oldUserIcon.getVisibility() == View.VISIBLE) {
                        // collapseInvite does nothing when the button is not expanded.
                        collapseInvite();
                    }
                }
            }
        };

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    // 移除Tab监听器，避免重复添加
    private void removeTabListeners() {
        // Both null checks let this run before the first bindTabs has created any listener.
        if (topTabLayout != null && topTabListener != null) {
            topTabLayout.removeOnTabSelectedListener(topTabListener);
        }
        if (bottomTabLayout != null && bottomTabListener != null) {
            bottomTabLayout.removeOnTabSelectedListener(bottomTabListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because unregistering an object that is not registered is not done quietly
        // by EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 显示隐私政策弹窗
     */
    public void showPrivacyDialog() {
        // The dialog is created once and reused if this method runs again.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyPolicyDialog(getActivity());
        }
        // Touching outside cannot dismiss it; one of the two buttons must be chosen.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setListener(new PrivacyPolicyDialog.Listener() {
            @Override
            public void onAgree() {
                // Stored before anything else, so the dialog is not shown on the next launch.
                Prefs.putBoolean("is_first_start", false);
                // Mirrors the returning-user path: update check first, ad load in its callback.
                AppUpdateManager.getInstance().checkUpdate(getActivity(), this::showAdPopup);
                privacyDialog.dismiss();
            }

            @Override
            public void onDisagree() {
                // Declining closes every activity, so the app cannot be used without consent.
                TApplication.getInstance().finishAllActivities();
                privacyDialog.dismiss();
            }

            private void showAdPopup() {
                AdPopupManager.getInstance().loadAd(getContext());
            }
        });
        privacyDialog.show();
    }
}
