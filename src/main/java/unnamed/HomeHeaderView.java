/*
 * Builds the home screen header from one inflated layout and fills it from a HomeHeaderModel. It
 * shows a rotating banner, a five-column menu grid, three fixed new-user product slots and tabbed
 * hot destinations. The constructor only inflates views and wires the handlers that need no data.
 * bindHeader stores the model and then fills the banner, menu, new-user slots and hot destinations
 * in that order, while updateHeaderModel refreshes only the new-user slots. Clicks become Router
 * navigations, and banner links are sorted into a product-list search, an in-app route or a web
 * page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.banner.CustomBanner;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MainActivity;
import com.bramerix.tourscool.fragment.HomeHotDesFragment;
import com.bramerix.tourscool.model.DestinationModel;
import com.bramerix.tourscool.model.HomeHeaderModel;
import com.bramerix.tourscool.model.HomeHotModel;
import com.bramerix.tourscool.model.HomeNewModel;
import com.bramerix.tourscool.view.adapter.HomeHeadMenuAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/***
 * 首页头部：Banner、宫格、新人专享、热门目的地
 */
public class HomeHeaderView {
    private Context context;
    private View headerView;
    /**
     * Only supplies layout parameters during inflation; the header is not attached to it here.
     */
    private ViewGroup parent;
    private CustomBanner banner;          //滚动广告
    private RecyclerView menuList;        //宫格数据
    private LinearLayout limitPriceLayout;
    private LinearLayout travelStrategyLayout;
    private TextView findMoreView;
    private FrameLayout hotDesContainer;
    private TextView hotDesTitle;
    private LinearLayout newerLayout;
    private TextView newerMoreView;

    private TextView leftContent;
    private TextView leftSalePrice;
    private TextView leftDefaultPrice;
    private TextView topContent;
    private TextView topSalePrice;
    private TextView topDefaultPrice;
    private TextView bottomContent;
    private TextView bottomSalePrice;
    private TextView bottomDefaultPrice;

    private FrescoImageView leftImage;
    private FrescoImageView topImage;
    private FrescoImageView bottomImage;

    /**
     * Model from the latest bindHeader or updateHeaderModel call; the limit-price click reads it
     * at click time, so it uses whichever model was bound last.
     */
    private HomeHeaderModel headerModel;
    // 当前 Banner 页面所对应的数据
    private HomeHeaderModel bannerModel;
    // 热门目的地 TAB 名称
    private List<String> hotDesNames = new ArrayList<>();
    // 热门目的地fragment
    private List<Fragment> hotDesFragments = new ArrayList<>();

    /**
     * Views are inflated and wired at once, so getHeadView can be used right after construction,
     * while the data views stay empty until bindHeader runs.
     */
    public HomeHeaderView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        initViews();
    }

    private void initViews() {
        // attachToRoot is false, so the caller has to add getHeadView() to a container itself.
        headerView = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_head, parent, false);
        banner = headerView.findViewById(R.id.banner);
        findMoreView = headerView.findViewById(R.id.tv_find_more);
        hotDesContainer = headerView.findViewById(R.id.fl_hot_des);
        hotDesTitle = headerView.findViewById(R.id.tv_hot_des);
        menuList = headerView.findViewById(R.id.rv_menu);
        limitPriceLayout = headerView.findViewById(R.id.ll_limit_price);
        travelStrategyLayout = headerView.findViewById(R.id.ll_travel_strategy);
        newerLayout = headerView.findViewById(R.id.layout_newer);
        newerMoreView = headerView.findViewById(R.id.tv_newr_more);
        leftImage = headerView.findViewById(R.id.fiv_left);
        leftContent = headerView.findViewById(R.id.tv_left_content);
        leftSalePrice = headerView.findViewById(R.id.tv_left_sale_price);
        leftDefaultPrice = headerView.findViewById(R.id.tv_left_default_price);
        //原价添加删除线
        leftDefaultPrice.setPaintFlags(leftDefaultPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        topImage = headerView.findViewById(R.id.fiv_top);
        topContent = headerView.findViewById(R.id.tv_top_content);
        topSalePrice = headerView.findViewById(R.id.tv_top_sale_price);
        topDefaultPrice = headerView.findViewById(R.id.tv_top_default_price);
        topDefaultPrice.setPaintFlags(leftDefaultPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        bottomImage = headerView.findViewById(R.id.fiv_bottom);
        bottomContent = headerView.findViewById(R.id.tv_bottom_content);
        bottomSalePrice = headerView.findViewById(R.id.tv_bottom_sale_price);
        bottomDefaultPrice = headerView.findViewById(R.id.tv_bottom_default_price);
        bottomDefaultPrice.setPaintFlags(leftDefaultPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // These static handlers ignore the clicked view and navigate without model data, so they
        // work before any bind.
        newerMoreView.setOnClickListener(HomeHeaderView::openNewcomerPage);
        // The click casts the context to MainActivity, so the header must be built with one; it
        // switches that activity to tab index 1.
        findMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).selectTab(1);
            }
        });

        // Bound as an instance method because openLimitPrice reads headerModel when clicked, not
        // when wired.
        limitPriceLayout.setOnClickListener(this::openLimitPrice);
        travelStrategyLayout.setOnClickListener(HomeHeaderView::openStrategyList);

    }

    private static void openNewcomerPage(View v) {
        Router.getInstance().build("/web/newcomerenjoy").navigation();
    }

    /**
     * Passes the bound model's special data and the localized limit-price title to the limit-price
     * route.
     */
    private void openLimitPrice(View v) {
        Router.getInstance().build("/product/limitprice")
                .withSerializable("specialModel", headerModel.special)
                .withSerializable("title", context.getString(R.string.limit_price))
                .navigation();
    }

    private static void openStrategyList(View v) {
        Router.getInstance().build("/strategy/list").navigation();
    }

    /**
     * headerModel is set first because every step below reads it; initBanner reads
     * headerModel.banner directly, so the model and its banner list must be non-null.
     */
    public void bindHeader(HomeHeaderModel model) {

        headerModel = model;
        initBanner();   //广告栏
        initMenu();     //宫格
        bindNewDiscount();
        initHotDes();   //热门目的地
    }
/*
该方法是 热门目的地
 */
    private void initHotDes() {
        // Clearing the container and both lists first keeps a repeated bind from stacking old tabs
        // and fragments onto the new ones.
        hotDesContainer.removeAllViews();
        hotDesNames.clear();
        hotDesFragments.clear();
        HomeHotModel hotM = headerModel.hot;
        // With no hot block, the container stays empty and the title keeps its earlier text.
        if (hotM != null) {
            String module_name = hotM.module_name;
            // A null module name likewise leaves the title as it was.
            if (module_name != null) {
                hotDesTitle.setText(module_name);
            }

            List<DestinationModel> data1 = hotM.data;
            // A null or empty list still reaches showTabs below, with empty name and fragment
            // lists.
            if (data1 != null && data1.size() != 0) {
                for (int i = 0; i < data1.size(); i++) {
                    DestinationModel model = data1.get(i);
                    String name = model.name;
                    // The cast lets the list go into the Bundle as a Serializable; it requires
                    // destination to be an ArrayList or null.
                    ArrayList<DestinationModel.DestinationBean> destination = (ArrayList<DestinationModel.DestinationBean>) model.destination;
                    // Names and fragments are added in the same pass, so index i in each list
                    // describes the same tab.
                    hotDesNames.add(name);
                    //将destination数据直接放到fragment里面
                    HomeHotDesFragment fragment = new HomeHotDesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", destination);
                    fragment.setArguments(bundle);
                    hotDesFragments.add(fragment);
                }
            }

            // The context is cast to FragmentActivity here, so it must be one.
            HotDesTabHelper
                    .getInstance()
                    .showTabs((FragmentActivity) context, context, hotDesContainer, hotDesNames, hotDesFragments);
        }
    }
//新人专享：固定的三个商品位置
    private void bindNewDiscount() {
        HomeNewModel ys = headerModel.news_discount;
        if (ys != null) {
            // Needs at least three items, one per fixed slot, and ignores any beyond the third;
            // with fewer, the slots keep the text, images and click handlers an earlier bind set.
            if (ys.data != null && ys.data.size() > 2) {

                leftImage.setImageURI(ys.data.get(0).image);
                leftContent.setText(ys.data.get(0).name);
                leftSalePrice.setText(DecimalUtils.toIntegerPart(ys.data.get(0).sale_price));
                leftDefaultPrice.setText(DecimalUtils.toIntegerPart(ys.data.get(0).default_price));

                topImage.setImageURI(ys.data.get(1).image);
                topContent.setText(ys.data.get(1).name);
                topSalePrice.setText(DecimalUtils.toIntegerPart(ys.data.get(1).sale_price));
                topDefaultPrice.setText(DecimalUtils.toIntegerPart(ys.data.get(1).default_price));

                bottomImage.setImageURI(ys.data.get(2).image);
                bottomContent.setText(ys.data.get(2).name);
                bottomSalePrice.setText(DecimalUtils.toIntegerPart(ys.data.get(2).sale_price));
                bottomDefaultPrice.setText(DecimalUtils.toIntegerPart(ys.data.get(2).default_price));

                // The lambdas capture this ys, so each click reads the product id from the model
                // of the bind that set the listener; a later bind with three or more items
                // replaces them.
                leftImage.setOnClickListener(v -> openLeftProduct(ys, v));
                topImage.setOnClickListener(v -> openTopProduct(ys, v));
                bottomImage.setOnClickListener(v -> openBottomProduct(ys, v));
            }
        }
    }

    /**
     * Index 0 matches the left slot filled in bindNewDiscount; the top and bottom helpers use 1
     * and 2 the same way.
     */
    private static void openLeftProduct(HomeNewModel ys, View v) {
        String  productId = ys.data.get(0).product_id;
        Router.getInstance().build("/product/detail").withString("productId", productId).navigation();
    }

    private static void openTopProduct(HomeNewModel ys, View v) {
        String  productId = ys.data.get(1).product_id;
        Router.getInstance().build("/product/detail").withString("productId", productId).navigation();
    }

    private static void openBottomProduct(HomeNewModel ys, View v) {
        String  productId = ys.data.get(2).product_id;
        Router.getInstance().build("/product/detail").withString("productId", productId).navigation();
    }

    /**
     * GONE, unlike INVISIBLE, also frees the block's space in the header layout.
     */
    public void setNewerVisible(boolean visible) {
        if (visible) {
            newerLayout.setVisibility(View.VISIBLE);
        } else {
            newerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the inflated root; it is never attached to parent here.
     */
    public View getHeadView() {
        return headerView;
    }

    private void initBanner() {

        // updateUI and the click listener index bannerModel.banner by position instead of using
        // their data argument, so this holds the model the pages are built from.
        bannerModel = headerModel;
        banner.setPages(
                new CustomBanner.ViewCreator() {
                    @Override
                    public View createView(Context context, int position) {
                        // Each page is a plain center-cropped ImageView; its image is loaded later
                        // in updateUI.
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void updateUI(Context context, View view, int position, Object data) {
                        // Loads the image for this page position, showing the default picture
                        // while loading and when loading fails.
                        ImageLoader.with(context)
                                .load(bannerModel.banner.get(position).image_url)
                                .placeholder(R.mipmap.icon_default_big)
                                .error(R.mipmap.icon_default_big)
                                .into(((ImageView) view));
                    }
                }, headerModel.banner)
                ;

        //多于一张时才自动轮播
        if (headerModel.banner.size() > 1) {
            // A single page stays still; with two or more, paging starts here with a scroll
            // duration of 500 and a turning interval of 5000, the same interval used to resume
            // after a swipe.
            banner.setScrollDuration(500);
            banner.startTurning(5000);
        }
        // Only the scroll-state callback does any work; the other two are empty.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            //手动滑动时暂停轮播，松手后恢复
            @Override
            public void onPageScrollStateChanged(int state) {
                // In ViewPager terms, 1 is dragging and 2 is settling, while the idle state 0 does
                // nothing, so turning restarts once a released page begins to settle.
                if (state == 1) {
                    banner.stopTurning();
                } else if (state == 2) {
                    banner.startTurning(5000);
                }
            }
        });

        //The event that occurs when the page is clicked
        banner.setOnPageClickListener(new CustomBanner.OnPageClickListener() {
            @Override
            public void onPageClick(int position, Object data) {
                // Every click is counted as a HomeBanner analytics event before routing.
                MobclickAgent.onEvent(context, "HomeBanner");
                // The position indexes bannerModel.banner, so the pages have to stay in the same
                // order as that list.
                String linkName = bannerModel.banner.get(position).link_url;

                // Product-list links are checked first, so they take priority over the
                // internal-route check below even if they also match it.
                if (!TextUtils.isEmpty(linkName) && linkName.contains("open/ProductListVC")) {
                    // Query keys that are missing leave these as empty strings; for example, a
                    // link ending in ProductListVC?itemType=2&keyword=beach routes with item_type
                    // "2", and with name and keyword both "beach".
                    String itemType = "";
                    String keyword = "";
                    Uri uri = Uri.parse(linkName);
                    Set<String> set = uri.getQueryParameterNames();

                    Iterator<String> iterator = set.iterator();

                    // The loop visits every query name but keeps only the two wanted keys; for a
                    // repeated key, getQueryParameter returns its first value.
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = uri.getQueryParameter(key);
                        if (key.equals("itemType")) {
                            itemType = value;
                        }
                        if (key.equals("keyword")) {
                            keyword = value;
                        }
                    }
                    Router.getInstance().build("/product/list").withString("item_type", itemType)
                            .withString("name", keyword)
                            .withString("keyword", keyword)
                            .navigation();
                } else if (linkName != null && isInternalUrl(linkName)) {
                    // Internal links are routed straight from the parsed Uri, so the link's own
                    // path and query decide the destination.
                    Uri uri = Uri.parse(linkName);
                    Router.getInstance().build(uri).navigation();
                } else {
                    // Anything else, including a null link, opens the web route with the raw link
                    // and isShowShare set to true.
                    Router.getInstance().build("/product/web")
                            .withString("url", linkName)
                            .withBoolean("isShowShare", true)
                            .navigation();
                }
            }
        });

    }

    /**
     * These are plain substring checks, so a match anywhere in the URL counts; for example, a web
     * address whose path contains strategy/list is treated as internal too.
     */
    private boolean isInternalUrl(String url) {
        return url.contains("product/web")
                || url.contains("product/list")
                || url.contains("scenic/list")
                || url.contains("scenic/details")
                || url.contains("guidetour/scenicarealist")
                || url.contains("guidetour/regionlist")
                || url.contains("guidetour/map")
                || url.contains("strategy/detail")
                || url.contains("strategy/list")
                ;
    }

    //宫格菜单
    private void initMenu() {
        // Five columns; a new layout manager is set on every bind.
        menuList.setLayoutManager(new  GridLayoutManager(context, 5));
        HomeHeaderModel tr = headerModel;
        boolean isModuleData = false;
        if (tr != null) {
            List<HomeHeaderModel.NavBean> list1 = tr.nav;
            if (list1 != null && list1.size() != 0) {
                isModuleData = true;
            }
        }


        // With no nav items, no adapter is set, so a grid from an earlier bind keeps showing its
        // old items.
        if (isModuleData) {

            HomeHeadMenuAdapter adapter = new HomeHeadMenuAdapter(context, tr.nav);

            menuList.setAdapter(adapter);
        }
    }

    /**
     * Only the new-user block is refreshed; the banner, menu and hot destinations keep the earlier
     * model's data, and banner clicks keep reading the model the pages were built from.
     */
    public void updateHeaderModel(HomeHeaderModel model) {

        // bindNewDiscount reads headerModel, so it has to be reassigned before that call.
        headerModel = model;
        bindNewDiscount();
    }
}
