/*
 * Fills the home screen header from one HomeHeaderNewModel: banner carousel, navigation grid,
 * recommended destinations, tabbed monthly picks, a three-card special-offer block with
 * countdowns, and a service list. The constructor finds every view under rootView and wires the
 * click handlers once. bind stores the model and runs each section binder, while refresh swaps the
 * model and rebinds only the special block. Section binders hide or clear their area when their
 * data is empty. Click handlers read the list fields at click time, so a click always resolves
 * against the data bound most recently.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.banner.CustomBanner;
import com.flyco.tablayout.CommonTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MainActivity;
import com.bramerix.tourscool.model.HomeHeaderNewModel;
import com.bramerix.tourscool.model.HomeMonthBean;
import com.bramerix.tourscool.model.HomeMonthItem;
import com.bramerix.tourscool.model.HomeNavBean;
import com.bramerix.tourscool.model.HomeRecDestBean;
import com.bramerix.tourscool.model.HomeSpecialBean;
import com.bramerix.tourscool.model.SpecialBean;
import com.bramerix.tourscool.model.SpecialModel;
import com.bramerix.tourscool.view.adapter.HomeHeadNavAdapter;
import com.bramerix.tourscool.view.adapter.HomeMonthAdapter;
import com.bramerix.tourscool.view.adapter.HomeRecAdapter;
import com.bramerix.tourscool.view.adapter.HomeRecTxtAdapter;
import com.bramerix.tourscool.view.adapter.HomeServiceAdapter;
import com.bramerix.tourscool.widget.CountDownViewHome;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomeHeaderBinder {
    private Context context;

    // 顶部广告栏
    private CustomBanner banner;
    // 热门目的地推荐标
    private TextView hotDescText;
    // 查看热门目的地列表
    private TextView findMoreText;
    // 热门目的地，网格形式展示
    private RecyclerView recRecyclerTop;
    // 热门目的地，文本形式展示
    private RecyclerView recRecyclerBottom;

    // 月度精选，Table标签
    private CommonTabLayout tabLayout;
    // 月度精选，内容
    private RecyclerView monthRecycler;

    // 导航菜单
    private RecyclerView navRecycler;

    // 月度精选
    private LinearLayout monthLayout;

    // 新手与超值优惠
    private LinearLayout newerLayout;

    // 查看全部
    private TextView newerMoreText;

    // 新手专享
    private RelativeLayout newUserLayout;
    private FrescoImageView leftImage;
    private TextView leftContentText, leftSalePriceText, leftDefaultPriceText;
    // 倒计时控件
    private CountDownViewHome countDownView1;
    private CountDownViewHome countDownView2;
    private CountDownViewHome countDownView3;

    private FrescoImageView topImage;
    private TextView topContentText, topSalePriceText, topDefaultPriceText;
    private FrescoImageView bottomImage;
    private TextView bottomContentText, bottomSalePriceText, bottomDefaultPriceText;

    // 服务保障
    private RecyclerView serviceRecycler;
    /**
     * Model from the last bind or refresh; each section binder reads this field rather than a
     * parameter.
     */
    private HomeHeaderNewModel headerModel;
    // 轮播页面所对应的数据
    private HomeHeaderNewModel bannerModel;
    /**
     * Kept so a tab selection can look up that month's themes by tab position.
     */
    private List<HomeMonthBean> tourCalendar;
    private HomeSpecialBean special;
    /**
     * Regular-user offers; the three card clicks index into this list or the new-user one at
     * positions 0, 1 and 2.
     */
    private List<SpecialBean> specialProducts;
    // 新手专享
    private List<SpecialBean> newUserSpecialProducts;

    // 顶部标识符是新手专享还是超值优惠
    private boolean isNewUser = false;
    private View rootView;

    /**
     * rootView must contain every id looked up in initViews.
     */
    public HomeHeaderBinder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        banner = rootView.findViewById(R.id.banner);
        hotDescText = rootView.findViewById(R.id.tv_hot_des);
        findMoreText = rootView.findViewById(R.id.tv_find_more);
        recRecyclerTop = rootView.findViewById(R.id.recycler_rec_top);
        // Both destination grids have three columns; bindRecommend gives the bottom grid the
        // destinations from index 3 onward.
        recRecyclerTop.setLayoutManager(new GridLayoutManager(context, 3));
        recRecyclerBottom = rootView.findViewById(R.id.recycler_rec_bottom);
        recRecyclerBottom.setLayoutManager(new GridLayoutManager(context, 3));
        tabLayout = rootView.findViewById(R.id.month_tabLayout);
        monthRecycler = rootView.findViewById(R.id.recycler_month);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        monthRecycler.setLayoutManager(manager);
        navRecycler = rootView.findViewById(R.id.rv_menu);
        monthLayout = rootView.findViewById(R.id.layout_month);
        newerLayout = rootView.findViewById(R.id.layout_newer);
        newerMoreText = rootView.findViewById(R.id.tv_newr_more);
        countDownView1 = rootView.findViewById(R.id.countdownView1);
        newUserLayout = rootView.findViewById(R.id.rl_new_user);
        leftImage = rootView.findViewById(R.id.fiv_left);
        leftContentText = rootView.findViewById(R.id.tv_left_content);
        leftSalePriceText = rootView.findViewById(R.id.tv_left_sale_price);
        leftDefaultPriceText = rootView.findViewById(R.id.tv_left_default_price);
        countDownView2 = rootView.findViewById(R.id.countdownView2);
        topImage = rootView.findViewById(R.id.fiv_top);
        topContentText = rootView.findViewById(R.id.tv_top_content);
        topSalePriceText = rootView.findViewById(R.id.tv_top_sale_price);
        topDefaultPriceText = rootView.findViewById(R.id.tv_top_default_price);
        countDownView3 = rootView.findViewById(R.id.countdownView3);
        bottomImage = rootView.findViewById(R.id.fiv_bottom);
        bottomContentText = rootView.findViewById(R.id.tv_bottom_content);
        bottomSalePriceText = rootView.findViewById(R.id.tv_bottom_sale_price);
        bottomDefaultPriceText = rootView.findViewById(R.id.tv_bottom_default_price);
        serviceRecycler = rootView.findViewById(R.id.recycler_service);
        serviceRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Listeners are attached only once; they read the list fields when clicked, so later binds
        // need no rewiring.
        newerMoreText.setOnClickListener(this::onMoreClick);
        newUserLayout.setOnClickListener(this::onNewUserClick);
        findMoreText.setOnClickListener(this::onRecommendClick);
        leftImage.setOnClickListener(this::onLeftItemClick);
        topImage.setOnClickListener(this::onTopItemClick);
        bottomImage.setOnClickListener(this::onBottomItemClick);
    }

    /**
     * 更多特价
     */
    private void onMoreClick(View view) {
        SpecialModel specialModel = new SpecialModel();
        // Passes the whole list for the current mode to the limit-price page, with the event label
        // telling new-user and regular mode apart.
        List<SpecialBean> list = isNewUser ? newUserSpecialProducts : specialProducts;
        specialModel.data = list;
        MobclickAgent.onEvent(context, "HomePreferentialAll", isNewUser ? "newuser" : "olduser");
        Router.getInstance()
                .build("/product/limitprice")
                .withSerializable("specialModel", specialModel)
                .withSerializable("title", "超值优惠")
                .navigation();
    }

    /**
     * 更多新人特价
     */
    private void onNewUserClick(View view) {
        MobclickAgent.onEvent(context, "HomePreferentialNewUser");
        Router.getInstance().build("/web/newcomerenjoy").navigation();
    }

    /**
     * 点击查看更多热门目的地
     */
    private void onRecommendClick(View view) {
        // Switches MainActivity to tab index 1 rather than opening a page; context must be a
        // MainActivity or the cast throws ClassCastException.
        MobclickAgent.onEvent(context, "RecommendedDestinations");
        ((MainActivity) context).selectTab(1);
    }

    /**
     * 特价模块，点击左侧View跳转
     */
    private void onLeftItemClick(View view) {
        MobclickAgent.onEvent(context, "HomePreferential1");
        // The left card maps to item 0 of the list chosen by isNewUser, the same item
        // bindSpecialCountdown drew on it.
        List<SpecialBean> list = isNewUser ? newUserSpecialProducts : specialProducts;
        int position = 0;
        String product_id = list.get(position).product_id;
        Router.getInstance().build("/product/detail")
                .withString("productId", product_id)
                .navigation();
    }

    /**
     * 特价模块，点击上部的View跳转
     */
    private void onTopItemClick(View view) {
        // The top card is item 1 and the bottom card item 2, so the active list needs at least
        // three items; the visible block always has them.
        List<SpecialBean> list = isNewUser ? newUserSpecialProducts : specialProducts;
        int position = 1;
        String product_id = list.get(position).product_id;
        MobclickAgent.onEvent(context, "HomePreferential2", isNewUser ? "newuser" : "olduser");
        Router.getInstance().build("/product/detail")
                .withString("productId", product_id)
                .navigation();
    }

    /**
     * 特价模块，点击下部的View跳转
     */
    private void onBottomItemClick(View view) {
        List<SpecialBean> list = isNewUser ? newUserSpecialProducts : specialProducts;
        int position = 2;
        String product_id = list.get(position).product_id;
        MobclickAgent.onEvent(context, "HomePreferential3", isNewUser ? "newuser" : "olduser");
        Router.getInstance().build("/product/detail")
                .withString("productId", product_id)
                .navigation();
    }

    /**
     * 绑定数据
     */
    public void bind(HomeHeaderNewModel headerModel, boolean isNewUser) {
        // headerModel is stored first because every binder below reads the field.
        this.headerModel = headerModel;
        bindBanner();
        bindNav();
        bindRecommend();
        bindMonthCalendar();
        bindSpecial(isNewUser);
        bindService();
    }

    /**
     * 绑定月度精选
     */
    private void bindMonthCalendar() {
        tourCalendar = headerModel.tour_calendar;
        // A missing or empty calendar hides the whole month block; otherwise one tab is built per
        // month.
        if (tourCalendar == null || tourCalendar.size() == 0) {
            monthLayout.setVisibility(View.GONE);
        } else {
            ArrayList<TabEntity> tabs = new ArrayList<>();
            if (tourCalendar != null && tourCalendar.size() > 0) {
                for (HomeMonthBean homeMonthBean : tourCalendar) {
                    // A month with no tab name shows the literal text null on its tab.
                    tabs.add(new TabItem(homeMonthBean.month.tab_name == null ? "null" : homeMonthBean.month.tab_name));
                }
                tabLayout.setTabData(tabs);
                // The current tab is set before the listener exists, so the first month's themes
                // are bound directly at the end.
                tabLayout.setCurrentTab(0);
                tabLayout.setOnTabSelectListener(new TabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Event names are 1-based, e.g. tab position 2 logs MonthlyCalendar3, and
                        // then that month's themes replace the list.
                        MobclickAgent.onEvent(context, "MonthlyCalendar" + (position + 1));
                        bindMonthList(position);
                    }

                    @Override
                    public void onTabReselect(int position) {

                    }
                });
                bindMonthList(0);
            }
        }

    }

    private void bindMonthList(int position) {
        // Builds a fresh adapter on each tab switch and passes the month position along; position
        // must be a valid index into tourCalendar.
        List<HomeMonthItem> themes = tourCalendar.get(position).theme;
        HomeMonthAdapter adapter = new HomeMonthAdapter(context, themes, position);
        monthRecycler.setAdapter(adapter);
    }

    private void bindService() {
        // With no assurance items the previous adapter, if any, is taken off the recycler.
        if (headerModel.assurance == null || headerModel.assurance.size() <= 0) {
            serviceRecycler.setAdapter(null);
            return;
        }
        HomeServiceAdapter serviceAdapter = new HomeServiceAdapter(context, headerModel.assurance);
        serviceRecycler.setAdapter(serviceAdapter);
    }

    /**
     * 绑定特价
     */
    private void bindSpecial(boolean isNewUser) {
        // With no special block the old lists stay in their fields, but bindSpecialCountdown hides
        // the block because special is now null.
        special = headerModel.special;
        if (special != null) {
            specialProducts = special.special_products;
            newUserSpecialProducts = special.new_user_special_products;
        }
        bindSpecialCountdown(isNewUser);
    }

    private void bindSpecialCountdown(boolean isNewUser) {
        // Stored before any early return, so the card clicks pick the list of the latest mode.
        this.isNewUser = isNewUser;
        if (special == null) {
            newerLayout.setVisibility(View.GONE);
            return;
        }
        // Both modes need more than two regular products, since new-user mode may pad its list
        // with them.
        if (specialProducts != null && specialProducts.size() > 2) {
            newerLayout.setVisibility(View.VISIBLE);
            if (isNewUser) {
                // 显示新手专享
                if (newUserSpecialProducts == null) {
                    // Padding appends to the same list object the model's special block holds,
                    // e.g. one new-user item plus four regular ones gives five items, so the
                    // view-all text appears.
                    newUserSpecialProducts = new ArrayList<>();
                }
                if (newUserSpecialProducts.size() < 3) {
                    // 把普通特价的数据加到里面
                    newUserSpecialProducts.addAll(specialProducts);
                }

                if (newUserSpecialProducts != null && newUserSpecialProducts.size() > 3) {
                    // View-all appears only above three items; at exactly three it is INVISIBLE
                    // and keeps its space in the layout.
                    newerMoreText.setVisibility(View.VISIBLE);
                } else {
                    newerMoreText.setVisibility(View.INVISIBLE);
                }

                newUserLayout.setVisibility(View.VISIBLE);
                // In new-user mode the left card shows the newcomer banner instead of a countdown,
                // and only the top and bottom cards count down.
                countDownView1.setVisibility(View.GONE);

                // newUserSpecialProducts holds at least three items here, since shorter lists are
                // padded with the regular products above.
                leftImage.setImageURI(newUserSpecialProducts.get(0).image);
                leftContentText.setText(newUserSpecialProducts.get(0).short_name);
                // The reduced price gets the 已减 prefix; both prices are cut to their integer part
                // through NumberUtils and then passed through AppUtils.normalizeYen.
                leftDefaultPriceText.setText("已减" + AppUtils.normalizeYen(NumberUtils.toIntegerPart(newUserSpecialProducts.get(0).reduced_price)));
                leftSalePriceText.setText(AppUtils.normalizeYen(NumberUtils.toIntegerPart(newUserSpecialProducts.get(0).special_price)));

                // special_end_date must parse as a decimal long, or parseLong throws
                // NumberFormatException.
                countDownView2.setCountTime(Long.parseLong(newUserSpecialProducts.get(1).special_end_date))
                        .startCountDown();
                topImage.setImageURI(newUserSpecialProducts.get(1).image);
                topContentText.setText(newUserSpecialProducts.get(1).short_name);
                topDefaultPriceText.setText("已减" + AppUtils.normalizeYen(NumberUtils.toIntegerPart(newUserSpecialProducts.get(1).reduced_price)));
                topSalePriceText.setText(AppUtils.normalizeYen(NumberUtils.toIntegerPart(newUserSpecialProducts.get(1).special_price)));

                countDownView3.setCountTime(Long.parseLong(newUserSpecialProducts.get(2).special_end_date))
                        .startCountDown();
                bottomImage.setImageURI(newUserSpecialProducts.get(2).image);
                bottomContentText.setText(newUserSpecialProducts.get(2).short_name);
                bottomDefaultPriceText.setText("已减" + AppUtils.normalizeYen(NumberUtils.toIntegerPart(newUserSpecialProducts.get(2).reduced_price)));
                bottomSalePriceText.setText(AppUtils.normalizeYen(NumberUtils.toIntegerPart(newUserSpecialProducts.get(2).special_price)));
            } else {
                // 显示普通老用户的数据
                if (specialProducts.size() > 3) {
                    newerMoreText.setVisibility(View.VISIBLE);
                } else {
                    newerMoreText.setVisibility(View.INVISIBLE);
                }

                newUserLayout.setVisibility(View.GONE);
                // Regular mode hides the newcomer banner and runs all three countdowns, including
                // the left one.
                countDownView1.setVisibility(View.VISIBLE);
                countDownView1.setCountTime(Long.parseLong(specialProducts.get(0).special_end_date))
                        .startCountDown();

                leftImage.setImageURI(specialProducts.get(0).image);
                leftContentText.setText(specialProducts.get(0).short_name);
                leftDefaultPriceText.setText("已减" + AppUtils.normalizeYen(NumberUtils.toIntegerPart(specialProducts.get(0).reduced_price)));
                leftSalePriceText.setText(AppUtils.normalizeYen(NumberUtils.toIntegerPart(specialProducts.get(0).special_price)));

                countDownView2.setCountTime(Long.parseLong(specialProducts.get(1).special_end_date))
                        .startCountDown();
                topImage.setImageURI(specialProducts.get(1).image);
                topContentText.setText(specialProducts.get(1).short_name);
                topDefaultPriceText.setText("已减" + AppUtils.normalizeYen(NumberUtils.toIntegerPart(specialProducts.get(1).reduced_price)));
                topSalePriceText.setText(AppUtils.normalizeYen(NumberUtils.toIntegerPart(specialProducts.get(1).special_price)));

                countDownView3.setCountTime(Long.parseLong(specialProducts.get(2).special_end_date))
                        .startCountDown();
                bottomImage.setImageURI(specialProducts.get(2).image);
                bottomContentText.setText(specialProducts.get(2).short_name);
                bottomDefaultPriceText.setText("已减" + AppUtils.normalizeYen(NumberUtils.toIntegerPart(specialProducts.get(2).reduced_price)));
                bottomSalePriceText.setText(AppUtils.normalizeYen(NumberUtils.toIntegerPart(specialProducts.get(2).special_price)));
            }
        } else {
            // With three or fewer regular products the block is hidden even if new-user items
            // exist.
            newerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定轮播控件，并绑定数据
     */
    private void bindBanner() {
        // bannerModel changes only here, so after refresh the banner pages and clicks still use
        // the model from the last bind.
        bannerModel = headerModel;
        banner.setPages(new CustomBanner.ViewCreator() {
            @Override
            public View createView(Context context, int position) {
                // Each page is a plain center-cropped ImageView filled from the banner entry at
                // its position, with the same default image as placeholder and on load error.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, Object data) {
                ImageLoader.with(context).load(bannerModel.banner.get(position).image)
                        .placeholder(R.mipmap.icon_default_big)
                        .error(R.mipmap.icon_default_big).into((ImageView) view);
            }
        }, headerModel.banner);
        // Auto-turning runs only with two or more pages: each page change scrolls for 500 ms and
        // pages turn every 5000 ms.
        if (headerModel.banner.size() > 1) {
            banner.setScrollDuration(500);
            banner.startTurning(5000);
        }
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag stops auto-turning, and the settle that follows restarts it at the
                // same 5000 ms interval.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    banner.stopTurning();
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    banner.startTurning(5000);
                }
            }
        });
        banner.setOnPageClickListener(this::onBannerClick);
    }

    /**
     * 轮播点击事件，跳转处理
     */
    private void onBannerClick(int position, Object obj) {
        // Three routes: a product-list link opens the list page with query values; a link matching
        // isInternalLink is routed by its URI; anything else, an empty string included, opens in
        // the web page with sharing on.
        String link = bannerModel.banner.get(position).link;
        if (!TextUtils.isEmpty(link) && link.contains("open/ProductListVC")) {
            String item_type = "";
            String keyword = "";
            Uri uri = Uri.parse(link);
            Set<String> querySet = uri.getQueryParameterNames();
            // Only itemType and keyword are read and a missing one stays empty, e.g. a query with
            // only itemType=2 routes with item_type 2 and an empty keyword.
            for (String query : querySet) {
                String param = uri.getQueryParameter(query);
                if (query.equals("itemType")) {
                    item_type = param;
                }
                if (query.equals("keyword")) {
                    keyword = param;
                }
            }
            // keyword is passed both as the page name and as the search keyword.
            Router.getInstance().build("/product/list")
                    .withString("item_type", item_type)
                    .withString("name", keyword)
                    .withString("keyword", keyword)
                    .navigation();
        } else if (isInternalLink(link)) {
            Uri uri = Uri.parse(link);
            Router.getInstance().build(uri).navigation();
        } else {
            Router.getInstance().build("/product/web")
                    .withString("url", link)
                    .withBoolean("isShowShare", true)
                    .navigation();
        }
        // Sent after navigation and 1-based, e.g. position 0 logs HomeBanner1.
        MobclickAgent.onEvent(context, "HomeBanner" + (position + 1));
    }

    private boolean isInternalLink(String link) {
        // Plain substring checks, so any of these paths appearing anywhere in the link counts.
        if (link.contains("product/web")
                || link.contains("product/list")
                || link.contains("scenic/list")
                || link.contains("scenic/details")
                || link.contains("guidetour/scenicarealist")
                || link.contains("guidetour/regionlist")
                || link.contains("guidetour/map")
                || link.contains("strategy/detail")
                || link.contains("strategy/list")
                ) {
            return true;
        }
        return false;
    }

    /**
     * 绑定导航块控件，并绑定数据
     */
    private void bindNav() {
        // The five-column layout manager is set again on every bind, and a missing or empty nav
        // list clears the adapter.
        navRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        if (headerModel != null) {
            List<HomeNavBean> navBeans = headerModel.nav;
            if (navBeans == null || navBeans.size() == 0) {
                navRecycler.setAdapter(null);
                return;
            }
            HomeHeadNavAdapter adapter = new HomeHeadNavAdapter(context, navBeans);
            navRecycler.setAdapter(adapter);
        }

    }

    /**
     * 绑定推荐热门目的地路线，并绑定数据
     */
    private void bindRecommend() {
        // Cleared first so the bottom list stays empty when there are three or fewer destinations.
        recRecyclerBottom.setAdapter(null);
        if (headerModel.rec_dest == null || headerModel.rec_dest.size() <= 0) {
            recRecyclerTop.setAdapter(null);
            return;
        }
        List<HomeRecDestBean> recs = headerModel.rec_dest;
        List<HomeRecDestBean> wrapRecs = new ArrayList<>();
        // The top grid gets the full list and the bottom text list gets items from index 3 on,
        // e.g. seven destinations give the bottom list items 3 to 6.
        HomeRecAdapter adapter = new HomeRecAdapter(context, recs);
        recRecyclerTop.setAdapter(adapter);
        if (recs.size() > 3) {
            wrapRecs.clear();
            for (int i = 3; i < recs.size(); i++) {
                wrapRecs.add(recs.get(i));
            }
            HomeRecTxtAdapter txtAdapter = new HomeRecTxtAdapter(context, wrapRecs);
            recRecyclerBottom.setAdapter(txtAdapter);
        }
    }

    /**
     * 更新当前Header的数据
     */
    public void refresh(HomeHeaderNewModel headerModel, boolean isNewUser) {
        // Only the special block is rebound; the banner, nav, destinations, calendar and services
        // keep what the last bind set.
        this.headerModel = headerModel;
        bindSpecial(isNewUser);
    }
}
