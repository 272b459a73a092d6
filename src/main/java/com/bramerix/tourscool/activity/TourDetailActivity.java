/*
 * Shows the detail page of one tour product. After the router injects the product id, it finds all
 * views, then fetches the product detail and its coupon list in two independent requests and binds
 * banner, title, prices, tags, itinerary, expenses, notices and reviews into one scrolling page.
 * Three tab bars share the scroll view: the in-content bar and its pinned copy map to the feature,
 * itinerary, expense and notice sections, and the top bar maps to product, reviews and details;
 * cumulative measured section heights convert between tab positions and scroll offsets in both
 * directions. Two flags, tabListenerEnabled and programmaticScroll, keep scroll-driven tab
 * selection and tab-driven scrolling from triggering each other. Banner videos play inline, float
 * in a small window once the page scrolls past the banner, and can switch to fullscreen, while the
 * online service chat's file chooser is answered through a photo, camera or content picker whose
 * result returns in onActivityResult.
 */
package com.bramerix.tourscool.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.donkingliang.banner.CustomBanner;
import com.example.tagtextview.TagTextView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.AttractionsBean;
import com.bramerix.tourscool.model.BannerVideoBean;
import com.bramerix.tourscool.model.CalenderPriceBean;
import com.bramerix.tourscool.model.CouponModel;
import com.bramerix.tourscool.model.ExpenseBean;
import com.bramerix.tourscool.model.ItineraryBean;
import com.bramerix.tourscool.model.NoticeBean;
import com.bramerix.tourscool.model.ProductBean;
import com.bramerix.tourscool.model.ReviewBean;
import com.bramerix.tourscool.model.TourDetailModel;
import com.bramerix.tourscool.model.TravelBean;
import com.bramerix.tourscool.model.TravelDistanceBenan;
import com.bramerix.tourscool.model.TravelScenSpotBean;
import com.bramerix.tourscool.tagtextcontainer.TagContainerLayout;
import com.bramerix.tourscool.tagtextcontainer.TagView;
import com.bramerix.tourscool.view.ObservableScrollView;
import com.bramerix.tourscool.view.PreViewGSYVideoPlayer;
import com.bramerix.tourscool.view.TravelDistanceAdapter;
import com.bramerix.tourscool.view.adapter.ChargedItemAdapter;
import com.bramerix.tourscool.view.adapter.CostIncludeListAdapter;
import com.bramerix.tourscool.view.adapter.CouponListAdapter;
import com.bramerix.tourscool.view.adapter.FeatureAdapter;
import com.bramerix.tourscool.view.adapter.GroupPeriodAdapter;
import com.bramerix.tourscool.view.adapter.GroupPriceListAdapter;
import com.bramerix.tourscool.view.adapter.NoticeAdapter;
import com.bramerix.tourscool.view.adapter.TagDesAdapter;
import com.bramerix.tourscool.view.adapter.TravelProfileAdapter;
import com.bramerix.tourscool.view.adapter.TravepofilePopupAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ActivityTipPopup;
import unnamed.AdPopupManager;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.BookingPopup;
import unnamed.CustomServiceManager;
import unnamed.DecimalUtils;
import unnamed.DimenUtil;
import org.greenrobot.eventbus.EventBus;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import unnamed.Glide;
import unnamed.ImageFileUtils;
import unnamed.LoginEvent;
import unnamed.Permissions;
import unnamed.PopupDialog;
import unnamed.RequestBuilder;
import unnamed.ServicePhoneManager;
import unnamed.SharePopup;
import unnamed.StatusBarHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;

/**
 * Reached through the router path below, so callers never start it with a plain Intent; its public
 * Autowired fields stay empty until ARouter's inject call in initView runs.
 */
@Route(path = "/product/detail")
public class TourDetailActivity extends BaseActivity {

    /**
     * Two keys can carry the id: "product_id" fills productIdParam and "productId" fills
     * productId. initView copies productIdParam into productId only when productId is empty, so
     * productId wins when a caller passes both.
     */
    @Autowired(name = "product_id")
    public String productIdParam;
    @Autowired
    public String productId;
    /**
     * Only compared against "1" in bindProductBasics, where it decides whether the points row
     * shows for products that are not self-supported.
     */
    @Autowired(name = "product_type")
    public String sourceType;
    /**
     * Stays null until the first successful detail response. The buy button checks it for null
     * before use; other handlers are reached only through views that are bound after it is set.
     */
    private ProductBean product;
    /**
     * Starts empty and is replaced by the response's top_price list, which feeds the four-column
     * group period grid in bindProductBasics.
     */
    private List<CalenderPriceBean> topPrices = new ArrayList<>();
    private ItineraryBean itinerary;
    private ExpenseBean expense;
    private List<NoticeBean> notices;
    /**
     * Starts as an empty list, and both coupon callbacks replace it only with a non-null list, so
     * bindCoupons can call size() on it without a null check.
     */
    private List<CouponModel> coupons = new ArrayList<>();
    private ReviewBean reviews;

    /**
     * Returns the loaded product, or null if the detail request has not yet succeeded.
     */
    public ProductBean getProduct() {
        return product;
    }

    //region UI
    private LinearLayout headLayout;
    private ImageView backButton;
    private ImageView menuButton;
    private ImageView shareButton;
    private RelativeLayout loadingErrorView;
    private ProgressBar loadingProgress;
    private LinearLayout errorLayout;
    private TextView refreshText;

    private LinearLayout bottomLayout;
    private ImageView toTopButton;
    private Button buyButton;
    private TextView followText;
    private TextView phoneConsultText;
    private TextView onlineConsultText;
    private RelativeLayout consultTipLayout;
    private ImageView consultTipClose;
    private ImageView travelDistanceToggle;
    /**
     * Tracks whether every itinerary day is expanded; starts brief (false) and flips each time the
     * floating toggle is tapped while an itinerary adapter exists.
     */
    boolean isDetailedView = false;

    private ObservableScrollView scrollView;
    private LinearLayout productLayout;

    private CustomBanner banner;
    private FrameLayout videoContainer;
    private PreViewGSYVideoPlayer videoPlayer;
    private TextView productNumText;
    private TextView priceText;
    private TextView travelTagText;
    private TextView imageCountText;
    private TextView videoCountText;
    private TextView secondTitleText;
    private TextView commentNumText;
    private TagTextView titleTagView;
    private TagContainerLayout themeTagContainer;

    private RelativeLayout headTagLayout;
    private TagContainerLayout activeTagContainer;
    private RelativeLayout headServiceLayout;
    private TagContainerLayout serviceTagContainer;

    private LinearLayout dateLayout;
    private RecyclerView groupPeriodList;
    private RelativeLayout couponLayout;
    private TagContainerLayout couponTags;
    private CardView tagsCardView;

    private TextView recommendText;
    private LinearLayout recommendLayout;
    private TextView helperText;
    private RecyclerView travelRecyclerView;
    private TextView travelProfileMoreText;
    private LinearLayout travelProfileLayout;

    private TextView travelerScoreText;
    private TextView travelerNumText;
    private LinearLayout commentScoreLayout;
    private View verticalLine;

    private RelativeLayout benefitLayout;
    private TextView benefitContentText;
    private RelativeLayout raceLayout;
    private TextView raceContentText;
    private View proLine;


    private LinearLayout container;
    private ViewGroup featureView;
    private ViewGroup travelView;
    private ViewGroup expenseView;
    private ViewGroup noticeView;
    private View greyLine;

    private LinearLayout featureLayout;
    private RecyclerView featureList;
    private TextView travelTitleText;
    private RecyclerView travelList;
    private TextView priceDescriptionText;
    private Button expenseMoreButton;
    private RecyclerView costIncludeList;
    private RecyclerView costNotIncludeList;
    private RecyclerView costSelfList;
    private RecyclerView groupPriceList;
    private RecyclerView noteList;

    private LinearLayout commentLayout;
    private TextView commentScoreText;
    private TextView commentMoreText;
    private TextView commentUserName;
    private TextView commentDate;
    private TextView commentContent;
    private TagContainerLayout commentTags;
    private FrescoImageView commentAvatar;

    private TabLayout tabLayout;
    private TabLayout realTabLayout;
    private TabLayout topTabLayout;

    /**
     * Cleared only while onScrollChanged selects tabs to mirror the scroll position. All three tab
     * listeners return at once while it is false, so those selections never scroll the page again.
     */
    private boolean tabListenerEnabled = true;
    /**
     * Set while a tab listener calls scrollTo. onScrollChanged returns before its tab-selection
     * step while it is true, so the tab the user tapped is not replaced by one computed from the
     * new offset.
     */
    private boolean programmaticScroll = false;

    /**
     * Progress indicator shown over the decor view while a favorite request runs; both callbacks
     * of each request dismiss it.
     */
    private ActivityTipPopup loadingHelper;
    private OrientationUtils orientationUtils;
    /**
     * True while the player floats in the small window. showSmallVideo and hideSmallVideo return
     * early when the flag already matches the requested state, so repeated scroll events do not
     * stack window changes.
     */
    private boolean isSmallWindow;
    /**
     * Set when a tap on the small window switches to fullscreen; exitFullscreen consumes it to
     * bring the small window back once fullscreen closes.
     */
    private boolean pendingSmallWindow;
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here makes onLoginSuccess receive LoginEvent posts for the activity's whole
        // life; onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Injection must run before the id fallback below, because it is what fills the Autowired
        // fields that the fallback reads.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_tour_detail);
        if (TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productIdParam)) {
            productId = productIdParam;
        }

        // Each init method only finds views and attaches listeners, and their fields are shared
        // across them (the scroll listener reads tabLayout and realTabLayout found in
        // initTabContainer). loadProductData must run last because its callbacks write into the
        // views found here.
        initHeadView();
        initBottomView();
        initScrollView();
        initProductView();
        initTabContainer();
        initCommentView();
        loadProductData();
    }

    // Reload the coupon list after login
    @Subscribe
    public void onLoginSuccess(LoginEvent event) {
        // Refetches the coupon list for the same product after login. A non-null result replaces
        // the field; the open-coupon popup's adapter exists only after the popup has been shown
        // once, so only then is its list refreshed. The tag row in the tags card is not rebuilt
        // here, and a failure keeps the old list.
        TourApi.getTourCoupons(productId, new ApiCallback<CouponModel>() {
            @Override
            public void onListSuccess(List<CouponModel> coupons) {
                super.onListSuccess(coupons);
                if (coupons != null) {
                    TourDetailActivity.this.coupons = coupons;
                }
                if (couponAdapter != null) {
                    couponAdapter.setCoupons(TourDetailActivity.this.coupons);
                    couponAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException errorResult) {
            }
        });
    }

    //endregion

    //region UI binding — headView + titleView
    private void initHeadView() {
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        backButton = (ImageView) findViewById(R.id.head_back);
        menuButton = (ImageView) findViewById(R.id.head_menu);
        shareButton = (ImageView) findViewById(R.id.head_share);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event before finishing so the event is recorded for this
                // page.
                MobclickAgent.onEvent(currentActivity, "PDetailReturn");
                finish();
            }
        });

        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
        loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (LinearLayout) findViewById(R.id.error);
        refreshText = (TextView) findViewById(R.id.refresh);
        // The overlay starts in its loading state; a successful detail response hides the whole
        // overlay, while a null response or a failure hides only the spinner and shows the error
        // layout with the refresh text.
        loadingErrorView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the loading state of the overlay, then reruns both the detail and the
                // coupon requests.
                loadingErrorView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadProductData();
            }
        });

        loadingHelper = new ActivityTipPopup(currentActivity);
        topTabLayout = (TabLayout) findViewById(R.id.top_tabLayout);
    }

    private void initBottomView() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        toTopButton = (ImageView) findViewById(R.id.iv_to_top);
        // Method reference to scrollToTop, which smooth-scrolls to offset 0.
        toTopButton.setOnClickListener(this::scrollToTop);

        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail has loaded are ignored, since both branches below need
                // the product.
                if (product == null) return;

                // Sold-out products open the booking popup with the product id; otherwise the
                // whole product object is passed as a Serializable extra to the room/date
                // selection route.
                if (product.is_soldout) {
                    // Sold out — show booking/notify popup
                    new BookingPopup(currentActivity, product.product_id).showPopup();
                } else {
                    MobclickAgent.onEvent(currentActivity, "DetailToBookNow");
                    ARouter.getInstance().build("/product/roomdate")
                            .withSerializable("product", product).navigation();
                }
            }
        });

        followText = (TextView) findViewById(R.id.tv_follow);
        phoneConsultText = (TextView) findViewById(R.id.tv_phone_consult);
        onlineConsultText = (TextView) findViewById(R.id.tv_online_consult);

        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "DetailCollection");
                // Favoriting needs a session; without one the user is sent to phone login and
                // nothing is toggled.
                if (UserSessionStore.isLoggedIn()) {
                    toggleFavorite();
                } else {
                    ARouter.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });
        phoneConsultText.setOnClickListener(this::onPhoneConsultClick);
        onlineConsultText.setOnClickListener(this::onOnlineConsultClick);

        consultTipLayout = (RelativeLayout) findViewById(R.id.rl_consult_tip);
        consultTipClose = (ImageView) findViewById(R.id.iv_tip_x);

        // Switches the itinerary between brief and detailed view
        travelDistanceToggle = (ImageView) findViewById(R.id.iv_to_travel_distance_open);
        travelDistanceToggle.setOnClickListener(this::onToggleTravelDistance);
    }

    /**
     * A smooth scroll raises many onScrollChanged calls with programmaticScroll false, so the tabs
     * follow the page up to the top as it moves.
     */
    private void scrollToTop(View v) {
        MobclickAgent.onEvent(currentActivity, "DetailButtonTop");
        scrollView.smoothScrollTo(0, 0);
    }



    private void onPhoneConsultClick(View v) {
        MobclickAgent.onEvent(currentActivity, "DetailTelephoneConsultation");
        // Both consult actions log their own analytics event before acting.
        ServicePhoneManager.getInstance().showPhoneDialog(currentActivity);
    }

    private void onOnlineConsultClick(View v) {
        MobclickAgent.onEvent(currentActivity, "DetailOnlineForAdvice");
        // Online consulting needs a session; without one the user is sent to phone login and no
        // popup or chooser callback is set.
        if (UserSessionStore.isLoggedIn()) {
            CustomServiceManager.getInstance().showOnlineServicePopup(currentActivity);
            // The chat page asks the app for files through this callback. The web callback is
            // stored for onActivityResult; single-file mode goes through the album/camera dialog
            // (request codes 0 and 2), multiple-file mode opens a generic openable-content picker
            // (request code 1). Returning true in every mode tells the web view the app handles
            // the chooser.
            CustomServiceManager.getInstance().setFileChooserCallback(new CustomServiceManager.FileChooserCallback() {
                @Override
                public boolean onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    TourDetailActivity.this.filePathCallback = filePathCallback;
                    if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN) {
                        showPhotoPicker();
                    } else if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        fileIntent.setType("*/*");
                        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(fileIntent, 1);
                    }
                    return true;
                }
            });
        } else {
            ARouter.getInstance().build("/user/phonelogin").navigation();
        }
    }

    private void onToggleTravelDistance(View v) {
        MobclickAgent.onEvent(currentActivity, "DetailButtonSimpleOrDetailed");

        // scroll to the itinerary section
        int scrollTo = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();

        // if there are feature images, the feature section comes first
        if (product != null && product.feature_images != null && product.feature_images.size() > 0) {
            // With feature images the feature section comes first, so its height is added to land
            // on the itinerary. Example: 1650 plus a 600 px feature section gives 2250.
            scrollTo += featureView.getMeasuredHeight();
            scrollView.scrollTo(0, scrollTo);
        } else {
            scrollView.scrollTo(0, scrollTo);
        }

        // The page scrolls to the itinerary even when no itinerary was bound; the expand state and
        // icon only change when bindItinerary created the adapter.
        if (travelDistanceAdapter != null) {
            if (!isDetailedView) {
                isDetailedView = true;
                travelDistanceAdapter.setAllExpanded(isDetailedView);
                travelDistanceToggle.setImageResource(R.mipmap.ic_travel_switch_open);
            } else {
                isDetailedView = false;
                travelDistanceAdapter.setAllExpanded(isDetailedView);
                travelDistanceToggle.setImageResource(R.mipmap.ic_travel_switch_close);
            }
        }
    }
//endregion

    //region UI binding — scrollView + productContainer
    @SuppressLint("ClickableViewAccessibility")
    private void initProductView() {
        productLayout = (LinearLayout) findViewById(R.id.ll_tour_detail_product);
        banner = (CustomBanner) findViewById(R.id.banner);

        videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        videoPlayer = (PreViewGSYVideoPlayer) findViewById(R.id.videoPlayer);
        productNumText = (TextView) findViewById(R.id.tv_product_num);
        priceText = (TextView) findViewById(R.id.tv_price);

        headTagLayout = (RelativeLayout) findViewById(R.id.rl_head_tag);
        activeTagContainer = (TagContainerLayout) findViewById(R.id.rv_tour_active_tag);
        headServiceLayout = (RelativeLayout) findViewById(R.id.rl_head_service);
        serviceTagContainer = (TagContainerLayout) findViewById(R.id.rv_tour_service);
        dateLayout = (LinearLayout) findViewById(R.id.root_tour_detail_date);
        groupPeriodList = (RecyclerView) findViewById(R.id.rv_group_period);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_tour_coupon);
        couponTags = (TagContainerLayout) findViewById(R.id.rv_tour_coupon);
        travelTagText = (TextView) findViewById(R.id.tv_travel_tag);
        imageCountText = (TextView) findViewById(R.id.tv_image_count);
        videoCountText = (TextView) findViewById(R.id.tv_video_count);
        titleTagView = (TagTextView) findViewById(R.id.tag_with_main_title);
        secondTitleText = (TextView) findViewById(R.id.tv_sec_title);
        themeTagContainer = (TagContainerLayout) findViewById(R.id.tagContainerLayout);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);

        // The tag containers consume touches, so on ACTION_UP each forwards a click to its parent
        // row; that way tapping a tag opens the same popup as tapping the row. Returning false
        // leaves the event to the tag container as well.
        couponTags.setOnTouchListener(this::onCouponTouch);

        activeTagContainer.setOnTouchListener(this::onActiveTagTouch);

        serviceTagContainer.setOnTouchListener(this::onServiceTagTouch);

        recommendText = (TextView) findViewById(R.id.tv_xifan_recommend);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_xifan_recommend);
        travelerScoreText = (TextView) findViewById(R.id.tv_traveler_score);
        travelerNumText = (TextView) findViewById(R.id.tv_traveler_num);
        commentScoreLayout = (LinearLayout) findViewById(R.id.ll_comment_score);

        verticalLine = findViewById(R.id.ver_line);

        benefitContentText = (TextView) findViewById(R.id.tv_benefit_content);
        benefitLayout = (RelativeLayout) findViewById(R.id.ll_benefit);

        raceContentText = (TextView) findViewById(R.id.tv_race_content);
        raceLayout = (RelativeLayout) findViewById(R.id.ll_race);

        proLine = findViewById(R.id.pro_line);

        tagsCardView = (CardView) findViewById(R.id.cv_tags_view);
        helperText = (TextView) findViewById(R.id.tv_xifan_helper);
        travelRecyclerView = (RecyclerView) findViewById(R.id.tv_tour_detail_travel_recyclerView);
        travelProfileMoreText = (TextView) findViewById(R.id.tv_travel_profile_more);
        travelProfileLayout = (LinearLayout) findViewById(R.id.ll_travel_profile);
        travelProfileMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTravelProfile();
            }
        });
        // A no-op click listener keeps the view clickable; the actual tap target is the
        // ClickableSpan set in bindProductBasics, which LinkMovementMethod dispatches.
        helperText.setOnClickListener(TourDetailActivity::ignoreClick);
    }

    /**
     * Forwards a finished touch on the coupon tags to the coupon row, whose click opens the coupon
     * popup.
     */
    private boolean onCouponTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            couponLayout.performClick();
        }

        return false;
    }

    /**
     * Forwards a finished touch on the marketing tags to their row, whose click shows the
     * marketing tag descriptions.
     */
    private boolean onActiveTagTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            headTagLayout.performClick();
        }

        return false;
    }

    /**
     * Forwards a finished touch on the service tags to their row, whose click shows the service
     * tag descriptions.
     */
    private boolean onServiceTagTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            headServiceLayout.performClick();
        }

        return false;
    }

    private void initScrollView() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(NestedScrollView scrollView1, int x, int y, int oldX, int oldY) {

                // The in-content tab bar's on-screen position decides further down whether its
                // pinned copy must show.
                int[] xy = new int[2];
                tabLayout.getLocationOnScreen(xy);
                int xLocationToWindow = xy[0];
                int yLocationToWindow = xy[1];

                // The header fades in over the first 250 dp of scrolling. Example at density 3:
                // the threshold is 750 px, and y = 375 gives scale 0.5 and alpha 127 (the float
                // 127.5 is truncated), a half-opaque white header.
                int halfImageHeight = DimenUtil.dip2px(currentActivity, 250f);
                // Negative offsets, such as overscroll, skip the whole header update.
                if (y >= 0) {
                    if (y <= halfImageHeight) {
                        float scale = (float) y / halfImageHeight;
                        float alpha = (255 * scale);
                        // While the inline video container is open the header stays hidden so it
                        // does not cover the player.
                        if (videoContainer.getVisibility() == View.VISIBLE) {
                            headLayout.setVisibility(View.GONE);
                        } else {
                            headLayout.setVisibility(View.VISIBLE);
                        }
                        // Near the top, a playing video goes back inline; past the threshold the
                        // else branch floats it in the small window. Both calls return early when
                        // the window is already in that state.
                        if (videoPlayer != null && videoPlayer.isPlaying()) {
                            hideSmallVideo();
                        }
                        headLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        topTabLayout.setVisibility(View.GONE);
                        backButton.setBackgroundResource(R.mipmap.ic_back);
                        menuButton.setBackgroundResource(R.mipmap.ic_menu);
                        shareButton.setBackgroundResource(R.mipmap.ic_more);
                    } else {
                        headLayout.setVisibility(View.VISIBLE);
                        if (videoPlayer != null && videoPlayer.isPlaying()) {
                            showSmallVideo();
                        }
                        // Past the threshold the header is fully opaque, the top tab bar appears,
                        // and the icons switch to their dark variants for the white background.
                        headLayout.setBackgroundResource(R.color.color_FFFFFF);
                        topTabLayout.setVisibility(View.VISIBLE);
                        backButton.setBackgroundResource(R.mipmap.ic_back_scroll);
                        menuButton.setBackgroundResource(R.mipmap.ic_menu_scroll);
                        shareButton.setBackgroundResource(R.mipmap.ic_more_black);
                    }
                }
                // Once the in-content tab bar's top on screen reaches the header's bottom edge,
                // the pinned copy and its grey line appear in its place, which gives the sticky
                // tab effect.
                if (yLocationToWindow <= headLayout.getHeight()) {
                    realTabLayout.setVisibility(View.VISIBLE);
                    greyLine.setVisibility(View.VISIBLE);
                } else {
                    realTabLayout.setVisibility(View.GONE);
                    greyLine.setVisibility(View.GONE);
                }
                // Skip tab selection during programmatic scrollTo
                if (programmaticScroll) {
                    // The scroll came from a tab tap, so the tabs are left as the user chose them.
                    return;
                }
                // Disables the tab listeners while tabs are selected below; otherwise each
                // select() would scroll the page to the section's start and fight the user's
                // scroll.
                tabListenerEnabled = false;

                // Without feature images the sections run itinerary, expense, notice, and each
                // threshold adds the next section's height. Example: start 1650, itinerary 2000,
                // expense 1200 and notice 800 give 3650, 4850 and 5650, so y = 4000 selects pinned
                // tab 2.
                if (product == null || product.feature_images == null || product.feature_images.size() <= 0) {
                    int daochuHei = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();
                    int scheduleHei = daochuHei + travelView.getMeasuredHeight();
                    int costDetailHei = scheduleHei + expenseView.getMeasuredHeight();
                    int buyNoticsHei = costDetailHei + noticeView.getMeasuredHeight();

                    // Above the sections the in-content bar's first tab is selected rather than
                    // the pinned bar's, since the pinned bar is hidden there.
                    if (y < daochuHei) {
                        selectTab(tabLayout, 0);
                    } else if (y < scheduleHei) {
                        selectTab(realTabLayout, 0);
                    } else if (y < costDetailHei) {
                        selectTab(realTabLayout, 1);
                    } else if (y < buyNoticsHei) {
                        selectTab(realTabLayout, 2);
                    }
                } else {
                    // With feature images one more threshold comes first. Example: start 1650 and
                    // a 600 px feature section put the itinerary at 2250, so y = 2000 selects
                    // pinned tab 0 and y = 2300 selects tab 1.
                    int daochuHei = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();
                    int choose_itinerary_height1 = daochuHei + featureView.getMeasuredHeight();
                    int scheduleHei = choose_itinerary_height1 + travelView.getMeasuredHeight();
                    int costDetailHei = scheduleHei + expenseView.getMeasuredHeight();
                    int buyNoticsHei = costDetailHei + noticeView.getMeasuredHeight();

                    if (y < daochuHei) {
                        selectTab(tabLayout, 0);
                    } else if (y < choose_itinerary_height1) {
                        selectTab(realTabLayout, 0);
                    } else if (y < scheduleHei) {
                        selectTab(realTabLayout, 1);
                    } else if (y < costDetailHei) {
                        selectTab(realTabLayout, 2);
                    } else if (y < buyNoticsHei) {
                        selectTab(realTabLayout, 3);
                    }
                }
                // productHeight is where the sections start. commentHeight subtracts the travel
                // profile, comment, helper and recommend blocks plus the status bar, estimating
                // where the review area begins above the sections; otherHeight subtracts the same
                // blocks except the travel profile. Example: 1650 - (300+500+60+200+75) = 515.
                int productHeight = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();
                int commentHeight = productHeight - (travelProfileLayout.getMeasuredHeight() + commentLayout.getMeasuredHeight() + helperText.getMeasuredHeight() + recommendLayout.getMeasuredHeight() + StatusBarHelper.getStatusBarHeight(TourDetailActivity.this));
                int otherHeight = productHeight - (commentLayout.getMeasuredHeight() + helperText.getMeasuredHeight() + recommendLayout.getMeasuredHeight() + StatusBarHelper.getStatusBarHeight(TourDetailActivity.this));
                // The top bar has two tabs when one of the review or details tabs was left out by
                // bindTabs; then the single boundary is the start of the sections.
                if (topTabLayout.getTabCount() == 2) {
                    if (y < productHeight) {
                        topTabLayout.getTabAt(0).select();
                    } else {
                        topTabLayout.getTabAt(1).select();
                    }
                } else {
                    // With three tabs, offsets below the review area select product, offsets
                    // strictly between the review estimate and otherHeight select reviews, and
                    // offsets from the sections on select details; an offset in neither range
                    // keeps the current tab.
                    if (y < commentHeight) {
                        topTabLayout.getTabAt(0).select();
                    } else if (y < otherHeight && y > commentHeight) {
                        topTabLayout.getTabAt(1).select();
                    } else if (y >= productHeight) {
                        topTabLayout.getTabAt(2).select();
                    }
                }
                // Listeners are re-enabled only after all selections above have been made.
                tabListenerEnabled = true;
                // The back-to-top button and the itinerary toggle only show once the page has
                // moved away from the very top.
                if (y > 0) {
                    toTopButton.setVisibility(View.VISIBLE);
                    travelDistanceToggle.setVisibility(View.VISIBLE);

                } else {
                    toTopButton.setVisibility(View.GONE);
                    travelDistanceToggle.setVisibility(View.GONE);
                }
            }
        });
    }
//endregion

    //region UI binding — container (expandable sections)
    private void initTabContainer() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        realTabLayout = (TabLayout) findViewById(R.id.real_tabLayout);
        container = (LinearLayout) findViewById(R.id.container);


        // The four section layouts are inflated without a parent and appended to the container in
        // this order; the cumulative height math in onScrollChanged, onToggleTravelDistance and
        // the tab listeners assumes exactly this order.
        featureView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_detail_feature, null);
        travelView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_detail_travel, null);
        expenseView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_detail_expense, null);
        noticeView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_detail_notice, null);

        featureList = (RecyclerView) featureView.findViewById(R.id.feature_list);
        featureLayout = (LinearLayout) featureView.findViewById(R.id.ll_feature);
        travelTitleText = (TextView) travelView.findViewById(R.id.tv_travel);
        travelList = (RecyclerView) travelView.findViewById(R.id.rv_travel);
        // The grey line comes from the activity layout, not from the section views; the scroll
        // listener toggles it together with the pinned tab bar.
        greyLine = findViewById(R.id.v_line_grey);

        TextView customText = (TextView) travelView.findViewById(R.id.tv_custom);
        // The custom-tour text inside the itinerary section opens the custom tour web page.
        customText.setOnClickListener(this::onCustomDivisionClick);

        groupPriceList = (RecyclerView) expenseView.findViewById(R.id.rv_group_price);
        priceDescriptionText = (TextView) expenseView.findViewById(R.id.tv_price_description);
        costIncludeList = (RecyclerView) expenseView.findViewById(R.id.tv_cost_include);
        costNotIncludeList = (RecyclerView) expenseView.findViewById(R.id.tv_cost_not_include);
        costSelfList = (RecyclerView) expenseView.findViewById(R.id.tv_cost_youself);
        expenseMoreButton = (Button) expenseView.findViewById(R.id.view_detail_expense_more);

        noteList = (RecyclerView) noticeView.findViewById(R.id.rv_note);

        container.addView(featureView);
        container.addView(travelView);
        container.addView(expenseView);
        container.addView(noticeView);
    }

    private void onCustomDivisionClick(View v) {
        MobclickAgent.onEvent(currentActivity, "DetailCustomDivision");
        // Opens the web route with the custom tour address from ApiUrls as its "url" extra.
        ARouter.getInstance().build("/product/web").withString("url", ApiUrls.customUrl).navigation();
    }
//endregion

    //region UI binding — commentLayout

    private void initCommentView() {
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentScoreText = (TextView) findViewById(R.id.tv_comment_score);
        commentMoreText = (TextView) findViewById(R.id.tv_comment_more);
        commentUserName = (TextView) findViewById(R.id.tv_comment_user_name);
        commentDate = (TextView) findViewById(R.id.tv_comment_date);
        commentContent = (TextView) findViewById(R.id.tv_comment_content);
        commentTags = (TagContainerLayout) findViewById(R.id.tag_comment_layout);
        commentAvatar = (FrescoImageView) findViewById(R.id.comment_user_avatar);


        commentMoreText.setOnClickListener(this::onCommentMoreClick);

        // Tapping a review tag opens the review list filtered by that tag's text; isSingle is true
        // only for entity type 0, the same rule the "see all" link uses.
        commentTags.setClickable(true);
        commentTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (product.product_entity_type == 0) {
                    ARouter.getInstance().build("/product/commentdetail").withString("productId", productId).withBoolean("isSingle", true).withString("selectedCommentType", text).navigation();
                } else {
                    ARouter.getInstance().build("/product/commentdetail").withString("productId", productId).withBoolean("isSingle", false).withString("selectedCommentType", text).navigation();
                }
            }

            @Override
            public void onTagCrossClick(int position) {
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }
        });
    }

    private void onCommentMoreClick(View v) {
        // Opens the full review list without a filter, passing isSingle true only for entity type
        // 0.
        if (product.product_entity_type == 0) {
            ARouter.getInstance().build("/product/commentdetail").withString("productId", productId).withBoolean("isSingle", true).navigation();
        } else {
            ARouter.getInstance().build("/product/commentdetail").withString("productId", productId).withBoolean("isSingle", false).navigation();
        }
    }
//endregion

    //region Network
    private void loadProductData() {
        // The detail and coupon requests run independently and may complete in either order, so
        // neither callback relies on data from the other.
        TourApi.getTourDetail(productId, new ApiCallback<TourDetailModel>() {
            @Override
            public void onSuccess(TourDetailModel model) {
                super.onSuccess(model);

                // A response without a product counts as a failure: the spinner hides and the
                // error layout with its refresh action appears.
                if (model == null || model.product == null) {
                    loadingProgress.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // model is non-null here because of the early return above, so this block always
                // runs.
                if (model != null) {
                    TourDetailActivity.this.product = model.product;
                    TourDetailActivity.this.topPrices = model.top_price;
                    TourDetailActivity.this.itinerary = model.itinerary;
                    TourDetailActivity.this.expense = model.expense;
                    TourDetailActivity.this.notices = model.notice;
                    TourDetailActivity.this.reviews = model.reviews;

                    // Top tabs are added before any listener is attached; TabLayout selects the
                    // first tab added, and with no listener yet that selection scrolls nothing.
                    TourDetailActivity.this.bindTabs(model);
                }

                // The binding order matters: bindProductBasics reads reviews and itinerary set
                // above, and the itinerary and expense sections are bound only when present.
                // setupTabListeners runs last so the tabs added by bindTabs and bindItinerary are
                // in place and their initial selection does not scroll the page.
                TourDetailActivity.this.bindProductBasics();
                if (itinerary != null) {
                    TourDetailActivity.this.bindItinerary();
                }
                TourDetailActivity.this.bindFeatures();
                if (expense != null) {
                    TourDetailActivity.this.bindExpense();
                }
                TourDetailActivity.this.bindNotices();
                TourDetailActivity.this.bindComments();
                TourDetailActivity.this.setupTabListeners();

                // The overlay hides only after all sections are bound, and then the consult tip
                // may show.
                loadingErrorView.setVisibility(View.GONE);
                showConsultTip();
            }

            @Override
            public void onFailure(HttpException errorResult) {
                loadingProgress.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        // The coupon list binds on its own; a null list keeps the empty default, and on failure
        // nothing is bound, leaving the coupon row as the layout declares it.
        TourApi.getTourCoupons(productId, new ApiCallback<CouponModel>() {
            @Override
            public void onListSuccess(List<CouponModel> coupons) {
                super.onListSuccess(coupons);
                if (coupons != null) {
                    TourDetailActivity.this.coupons = coupons;
                }
                TourDetailActivity.this.bindCoupons();
            }

            @Override
            public void onFailure(HttpException errorResult) {
            }
        });
    }

    private void bindTabs(TourDetailModel model) {
        // The top bar gets a product tab when a product exists, a review tab when the score is not
        // zero, and a details tab when any of itinerary, expense or notice is present. The top tab
        // listener matches tabs by text, so these three strings must stay identical to the ones it
        // compares against.
        String productName = getString(R.string.product_name);
        String commentName = getString(R.string.comments_name);
        String investName = getString(R.string.product_details);

        if (model.product != null) {
            topTabLayout.addTab(topTabLayout.newTab().setText(productName));
        }
        String comment_score = model.product.comment_score;
        if (!DecimalUtils.isZero(comment_score)) {
            topTabLayout.addTab(topTabLayout.newTab().setText(commentName));
        }

        if (model.itinerary != null || model.expense != null || model.notice != null) {
            topTabLayout.addTab(topTabLayout.newTab().setText(investName));
        }
    }

    /**
     * Fills the header area of the page from product, reviews, itinerary, topPrices and coupons,
     * and attaches the share, menu and helper-link handlers; it must run after the detail fields
     * are assigned.
     */
    private void bindProductBasics() {
        // Banner: videos first, then images — drives imageCountText / videoCountText
        List<BannerVideoBean> banners = new ArrayList<>();
        // A video becomes a banner page only when both its cover and its URL are present, so the
        // video count shows only playable entries.
        if (product.videos != null && product.videos.size() > 0) {
            for (ProductBean.VideoBean video : product.videos) {
                if (!TextUtils.isEmpty(video.cover) && !TextUtils.isEmpty(video.video)) {
                    BannerVideoBean bvb = new BannerVideoBean();
                    bvb.image = video.cover;
                    bvb.videoUrl = video.video;
                    bvb.isVideo = true;
                    banners.add(bvb);
                }
            }
        }
        videoCountText.setVisibility(banners.size() == 0 ? View.GONE : View.VISIBLE);
        videoCountText.setText("" + banners.size());

        // The video count is captured before images are appended, so the image count is the total
        // minus it. Example: 2 usable videos and 5 images give 7 pages, a video count of 2 and an
        // image count of 5.
        int videoSize = banners.size();

        if (product.images != null && product.images.size() > 0) {
            for (String img : product.images) {
                BannerVideoBean bvb = new BannerVideoBean();
                bvb.image = img;
                bvb.isVideo = false;
                banners.add(bvb);
            }
        }

        imageCountText.setVisibility(banners.size() - videoSize == 0 ? View.GONE : View.VISIBLE);
        imageCountText.setText("" + (banners.size() - videoSize));

        // The same banners list backs the page views and the click handler below, so positions in
        // both refer to the same entries.
        banner.setPages(new CustomBanner.ViewCreator() {
            @Override
            public View createView(Context context, int position) {
                return LayoutInflater.from(currentActivity).inflate(R.layout.banner_video_image, null);
            }

            @Override
            public void updateUI(Context context, View view, int position, Object data) {
                ImageView bannerImg = (ImageView) view.findViewById(R.id.iv_banner);
                TextView videoTag = (TextView) view.findViewById(R.id.tv_video_tag);

                RequestBuilder mImageBuilder = Glide.with(context)
                        .load(banners.get(position).image)
                        .placeholder(R.mipmap.icon_default_big)
                        .error(R.mipmap.icon_default_big);
                mImageBuilder.into(bannerImg);

                // Only video pages show the video marker over their cover image.
                if (banners.get(position).isVideo) {
                    videoTag.setVisibility(View.VISIBLE);
                } else {
                    videoTag.setVisibility(View.GONE);
                }
            }
        }, banners);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        banner.setOnPageClickListener((position, data) -> onBannerClick(banners, position, data));
        // Auto-turning starts only when there is more than one page: each page change animates for
        // 500 ms and pages turn every 5000 ms.
        if (banners.size() > 1) {
            banner.setScrollDuration(500);
            banner.startTurning(5000);
        }


        // Joins the departure city, a fixed suffix and the tour category into one label.
        travelTagText.setText(product.departure_city + "出发 " + product.tour_category);
        productNumText.setText(getString(R.string.tour_detail_pro_num) + product.product_id);

        // The two lists are index-aligned: each tag text sits at the same index as its background
        // drawable, self-support first and instant confirmation second.
        List<String> tagText = new ArrayList<>();
        List<Integer> tagBackgroundId = new ArrayList<>();
        if (product.self_support) {
            tagText.add(getResources().getString(R.string.tour_list_item_self));
            tagBackgroundId.add(R.drawable.rect_radius_10_ef9a1a);
        }
        if (product.is_confirm) {
            tagText.add(getResources().getString(R.string.tour_detail_in_time));
            tagBackgroundId.add(R.drawable.react_radius_3ef68f);
        }

        // toHexString of the resource color keeps the alpha byte, so a fully opaque white becomes
        // "#ffffffff", the form passed to the tag view.
        String colorValue = "#" + Integer.toHexString(getResources().getColor(R.color.color_FFFFFF));
        titleTagView.setTagTextColor(colorValue);

        // An empty short name puts the full name in the title and hides the subtitle; otherwise
        // the short name goes in the title and the full name below it, hidden when empty.
        if (product.name_short.equals("")) {
            titleTagView.setTagStart(tagText,
                    tagBackgroundId,
                    product.name);
            secondTitleText.setVisibility(View.GONE);
        } else {
            if (product.name.equals("")) {
                secondTitleText.setVisibility(View.GONE);
            } else {
                secondTitleText.setVisibility(View.VISIBLE);
            }
            titleTagView.setTagStart(tagText,
                    tagBackgroundId,
                    product.name_short);
            secondTitleText.setText(product.name);
        }

        // Theme tags
        if (product.tags != null && product.tags.tag_attribute != null && product.tags.tag_attribute.size() != 0) {

            themeTagContainer.setTheme(-1);
            themeTagContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            themeTagContainer.setBorderColor(getResources().getColor(R.color.transparent));
            themeTagContainer.setTagBackgroundColor(getResources().getColor(R.color.transparent));
            themeTagContainer.setTagTextColor(getResources().getColor(R.color.color_AEAEAE));
            themeTagContainer.setTagBorderRadius(5f);
            themeTagContainer.setTagBorderWidth(2f);
            themeTagContainer.setTagBorderColor(getResources().getColor(R.color.color_AEAEAE));
            themeTagContainer.setTagTextSize(30f);
            themeTagContainer.setTagBdDistance(2f);
            themeTagContainer.setTagVerticalPadding(5);
            themeTagContainer.setTagHorizontalPadding(10);

            // Theme tags show as small outlined grey chips; when the product has none, the whole
            // container is hidden.
            themeTagContainer.setTags(product.tags.tag_attribute);

        } else {
            themeTagContainer.setVisibility(View.GONE);
        }

        // Price
        if (TextUtils.isEmpty(product.special_price)) {
            // A non-empty special price replaces the default price; either is normalized by
            // AppUtils.normalizeYen before display.
            priceText.setText(AppUtils.normalizeYen(product.default_price));
        } else {
            priceText.setText(AppUtils.normalizeYen(product.special_price));
        }

        // Score/sales/comment counts visibility
        String comment_score = product.comment_score;
        // Stays empty when reviews or their product summary are missing; the block below decides
        // the comment label's visibility from the same fields.
        String comment_count = "";
        if (reviews != null && reviews.product != null) {
            comment_count = reviews.product.comment_count;
        }
        // Each of the three flags is true when its item is hidden. The divider hides when the
        // score or the comment count is missing, and the whole row hides only when all three items
        // are hidden.
        boolean score_flag = DecimalUtils.isZero(comment_score);
        if (score_flag) {
            travelerScoreText.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        } else {
            travelerScoreText.setVisibility(View.VISIBLE);
            travelerScoreText.setText(DecimalUtils.ensureDecimal(comment_score) + "分");
        }

        String sales_num = "";
        // A sales value of "0" counts as no sales; INVISIBLE rather than GONE keeps the space so
        // the other items keep their places.
        boolean sales_flag = TextUtils.isEmpty(product.sales) || product.sales.equals("0");
        if (sales_flag) {
            travelerNumText.setVisibility(View.INVISIBLE);
        } else {
            sales_num = product.sales;
            travelerNumText.setVisibility(View.VISIBLE);
            travelerNumText.setText(String.format(getResources().getString(R.string.traveler_nums), sales_num));
        }

        boolean comment_flag = false;
        if (reviews == null || reviews.product == null || reviews.product.comment_count == null || reviews.product.comment_count.equals("")) {
            commentNumText.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
            comment_flag = true;
        } else {
            commentNumText.setText(String.format(getResources().getString(R.string.comment_nums), comment_count));
        }

        if (score_flag && sales_flag && comment_flag) {
            commentScoreLayout.setVisibility(View.GONE);
        }


        // The new-customer discount row shows the minimum discount through a format string; the
        // divider set here can still change in the points block below.
        if (product.is_newer_discount == true) {
            proLine.setVisibility(View.VISIBLE);
            benefitLayout.setVisibility(View.VISIBLE);
            benefitContentText.setText(String.format(getString(R.string.tour_detail_new_discount), product.newer_min_discount));
        } else {
            benefitLayout.setVisibility(View.GONE);
            proLine.setVisibility(View.GONE);

        }

        // The points row shows for self-supported products, or when the page was opened with
        // product_type "1" and the entity type is 0 or 1. This block runs last, so the divider's
        // final visibility follows the points row.
        if (product.self_support == true) {
            proLine.setVisibility(View.VISIBLE);
            raceLayout.setVisibility(View.VISIBLE);
            raceContentText.setText(String.format(getString(R.string.race_percent), product.point_percent));
        } else {
            if (sourceType != null && sourceType.equals("1") && product.product_entity_type == 1) {
                proLine.setVisibility(View.VISIBLE);
                raceLayout.setVisibility(View.VISIBLE);
                raceContentText.setText(String.format(getString(R.string.race_percent), product.point_percent));
            } else {
                if (sourceType != null && sourceType.equals("1") && product.product_entity_type == 0) {
                    proLine.setVisibility(View.VISIBLE);
                    raceLayout.setVisibility(View.VISIBLE);
                    raceContentText.setText(String.format(getString(R.string.race_percent), product.point_percent));
                } else {
                    raceLayout.setVisibility(View.GONE);
                    proLine.setVisibility(View.GONE);
                }
            }
        }

        // Active (marketing) tags
        if (product.tags != null && product.tags.tag_market != null && product.tags.tag_market.size() > 0) {
            // Marketing tags show as plain black text chips, at most 30 characters each; without
            // any the row is hidden, so its click listener below can't be reached.
            headTagLayout.setVisibility(View.VISIBLE);
            activeTagContainer.setVisibility(View.VISIBLE);

            activeTagContainer.setTheme(-1);
            activeTagContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            activeTagContainer.setBorderColor(getResources().getColor(R.color.transparent));
            activeTagContainer.setTagBackgroundColor(getResources().getColor(R.color.transparent));
            activeTagContainer.setTagTextColor(getResources().getColor(R.color.color_000000));
            activeTagContainer.setTagBorderRadius(0f);
            activeTagContainer.setTagBorderWidth(0f);
            activeTagContainer.setTagBorderColor(getResources().getColor(R.color.transparent));
            activeTagContainer.setTagTextSize(35f);
            activeTagContainer.setTagBdDistance(2f);
            activeTagContainer.setTagVerticalPadding(5);
            activeTagContainer.setTagHorizontalPadding(10);
            activeTagContainer.setTagMaxLength(30);

            activeTagContainer.setTags(product.tags.tag_market);

        } else {
            headTagLayout.setVisibility(View.GONE);
        }

        // Opens the marketing tag descriptions (position 0 in showTagDescription).
        headTagLayout.setOnClickListener(this::onActiveTagClick);

        // Service tags
        if (product.tags != null && product.tags.tag_service != null && product.tags.tag_service.size() > 0) {
            // Service tags use the same chip style as marketing tags, plus a default icon drawn
            // beside each tag.
            headServiceLayout.setVisibility(View.VISIBLE);
            serviceTagContainer.setVisibility(View.VISIBLE);

            serviceTagContainer.setTheme(-1);
            serviceTagContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            serviceTagContainer.setBorderColor(getResources().getColor(R.color.transparent));
            serviceTagContainer.setTagBackgroundColor(getResources().getColor(R.color.transparent));
            serviceTagContainer.setTagTextColor(getResources().getColor(R.color.color_000000));
            serviceTagContainer.setTagBorderRadius(0f);
            serviceTagContainer.setTagBorderWidth(0f);
            serviceTagContainer.setTagBorderColor(getResources().getColor(R.color.transparent));
            serviceTagContainer.setTagTextSize(35f);
            serviceTagContainer.setTagBdDistance(2f);
            serviceTagContainer.setTagVerticalPadding(5);
            serviceTagContainer.setTagHorizontalPadding(10);

            serviceTagContainer.setDefaultImageDrawableID(R.mipmap.service_select);

            serviceTagContainer.setTags(product.tags.tag_service);
        } else {
            headServiceLayout.setVisibility(View.GONE);
        }

        // Opens the service tag descriptions (position 1 in showTagDescription).
        headServiceLayout.setOnClickListener(this::onServiceTagClick);

        // Tags card is hidden when every list is missing or empty
        boolean coupon_list_flag = (product.tags == null || product.tags.tag_service == null || product.tags.tag_service.size() == 0)
                && (product.tags == null || product.tags.tag_market == null || product.tags.tag_market.size() == 0)
                && (coupons == null || coupons.size() == 0);
        // Coupons may still be empty at this point because their request runs on its own;
        // bindCoupons makes the card visible again when a non-empty list arrives.
        if (coupon_list_flag) {
            tagsCardView.setVisibility(View.GONE);
        } else {
            tagsCardView.setVisibility(View.VISIBLE);
        }

        // The summary is rendered from HTML; onShareClick later reads this rendered text as the
        // share description.
        recommendText.setText(Html.fromHtml(product.small_description));

        // Travel profile grid
        TravelProfileAdapter travelProfileAdapter =
                new TravelProfileAdapter(this);
        // The itinerary receives the product's start and end cities before the adapter reads it;
        // showTravelProfile repeats the same assignment for the popup.
        if (itinerary != null) {
            itinerary.startCity = product.departure_city;
            itinerary.endCity = product.end_city;
            travelProfileAdapter.setItinerary(itinerary);
        }
        travelRecyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 2));
        travelRecyclerView.setAdapter(travelProfileAdapter);


        dateLayout.setVisibility(View.VISIBLE);

        // The group period dates show in four columns; the row is made visible here and hidden
        // again below when the product is sold out.
        GroupPeriodAdapter groupPeriodAdapter =
                new GroupPeriodAdapter(currentActivity, topPrices);
        groupPeriodList.setLayoutManager(new GridLayoutManager(currentActivity, 4));
        groupPeriodList.setAdapter(groupPeriodAdapter);

        // Favorite state
        if (UserSessionStore.isLoggedIn()) {
            if (product.is_favorite) {
                showFavorited();
            } else {
                showUnfavorited();
            }
        }

        // Sold-out products hide the date row and relabel and recolor the buy button; its click
        // handler then opens the booking popup.
        if (product.is_soldout) {
            dateLayout.setVisibility(View.GONE);
            buyButton.setText(getString(R.string.tour_detail_reserve_notify));
            buyButton.setBackgroundResource(R.drawable.rect_radius_4_ef9a1a);
        }
        shareButton.setOnClickListener(this::onShareClick);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity, "PDetailNavigation");
                showFastMenu(menuButton);
            }
        });

        // Characters 9 to 15 of the helper string form the tappable link that opens online service
        // or login, so the string resource must be at least 15 characters long.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(this.getResources().getString(R.string.travel_helper));

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "DetailAssistant");
                if (UserSessionStore.isLoggedIn()) {
                    CustomServiceManager.getInstance().showOnlineServicePopup(currentActivity);
                } else {
                    ARouter.getInstance().build("/user/phonelogin").navigation();
                }
            }
        }, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helperText.setText(builder);
        // The color span is added to the same builder and the text set again, along with
        // LinkMovementMethod, which ClickableSpan needs to receive taps.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00ABF9")), 9, 15, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        helperText.setMovementMethod(LinkMovementMethod.getInstance());
        helperText.setText(builder);
    }

    /**
     * Only video pages react: the inline container opens, the header hides so it does not cover
     * the player, and playback starts with that page's URL.
     */
    private void onBannerClick(List banners, int position, Object data) {
        BannerVideoBean videoBean = (BannerVideoBean) banners.get(position);
        if (videoBean.isVideo) {
            videoContainer.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            playVideo(videoBean.videoUrl);
        }
    }

    private void onActiveTagClick(View v) {
        MobclickAgent.onEvent(currentActivity, "PDetailTagOpen");
        showTagDescription(0);
    }

    private void onServiceTagClick(View v) {
        MobclickAgent.onEvent(currentActivity, "PDetailTagOpen");
        showTagDescription(1);

    }

    /**
     * The web link and the mini-program path both carry the product id; the description is the
     * rendered summary text and the image is the first product image, or an empty string when
     * there are none.
     */
    private void onShareClick(View v) {
        MobclickAgent.onEvent(currentActivity, "Share");
        StringBuilder url = new StringBuilder();
        url.append("https://m.travel-shop.example/product/detail?productId=")
                .append(product.product_id);
        String shareDes = recommendText.getText().toString();
        String shareImg = product.images != null && product.images.size() > 0 ?
                product.images.get(0) : "";

        String path = "/pages/detail/detail?productId=" + product.product_id;
        new SharePopup(currentActivity, true, path)
                .showShareDialog(product.name, shareDes, shareImg, url.toString());
    }

    private CouponListAdapter couponAdapter;

    /**
     * Coupon titles become tags in the tags card. Example: five titles show only the first two,
     * while three or fewer titles all show. The card is forced visible because bindProductBasics
     * may have hidden it before coupons arrived.
     */
    private void bindCoupons() {
        if (coupons.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            tagsCardView.setVisibility(View.VISIBLE);
            List<String> tagText = new ArrayList<>();
            for (CouponModel couponModel : coupons) {
                tagText.add(couponModel.title);
            }
            List<String> shownTags = tagText.size() > 3 ? tagText.subList(0, 2) : tagText;
            couponTags.setVisibility(View.VISIBLE);

            couponTags.setTheme(-1);
            couponTags.setBackgroundColor(getResources().getColor(R.color.transparent));
            couponTags.setBorderColor(getResources().getColor(R.color.transparent));
            couponTags.setTagBackgroundColor(getResources().getColor(R.color.transparent));
            couponTags.setTagTextColor(getResources().getColor(R.color.color_F55E2F));
            couponTags.setTagBorderRadius(5f);
            couponTags.setTagBorderWidth(2f);
            couponTags.setTagBorderColor(getResources().getColor(R.color.color_F15B4A));
            couponTags.setTagTextSize(35f);
            couponTags.setTagBdDistance(2f);
            couponTags.setTagVerticalPadding(5);
            couponTags.setTagHorizontalPadding(10);


            couponTags.setTags(shownTags);
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // The row always gets a click listener; while the row is hidden it cannot be tapped.
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponPopup();
            }
        });
    }

    private PopupDialog couponPopup;

    /**
     * The popup and its adapter are built once and reused; onLoginSuccess updates the same adapter
     * when the list is reloaded, and receiveCoupon refreshes it after a claim.
     */
    private void showCouponPopup() {
        if (couponPopup == null) {
            View popupView = View.inflate(currentActivity, R.layout.popup_tour_coupon, null);
            couponPopup = PopupDialog.create(currentActivity, popupView);

            ImageView popupClose = (ImageView) popupView.findViewById(R.id.close);
            popupClose.setOnClickListener(this::onCouponPopupClose);

            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_coupon);
            recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
            couponAdapter = new CouponListAdapter(currentActivity);
            couponAdapter.setCoupons(coupons);
            couponAdapter.setOnCouponClickListener(this::onCouponClick);
            recyclerView.setAdapter(couponAdapter);
        }

        couponPopup.show(PopupDialog.DEFAULT_LOCATION);
    }

    /**
     * Closes the reused popup without destroying it, so the next tap shows it again.
     */
    private void onCouponPopupClose(View v) {
        couponPopup.dismiss();
    }

    /**
     * Passes the coupon id and its list position; the position indexes both the adapter's list and
     * the coupons field.
     */
    private void onCouponClick(String id, int position) {
        receiveCoupon(id, position);
    }

    private PopupDialog travelProfilePopup;
    private TravepofilePopupAdapter travelProfileAdapter;

    /**
     * Like the coupon popup, the travel profile popup is built on first use and shown again
     * afterwards; it also sets PopupDialog's static layoutMode before the first show.
     */
    private void showTravelProfile() {
        if (travelProfilePopup == null) {
            View popupView = View.inflate(currentActivity, R.layout.popup_tour_travelpofile, null);
            travelProfilePopup = PopupDialog.create(currentActivity, popupView);
            PopupDialog.layoutMode = 11;

            ImageView popupClose = (ImageView) popupView.findViewById(R.id.rv_popup_travepofile_close);
            popupClose.setOnClickListener(this::onTravelProfileClose);

            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_popup_travepofile_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
            travelProfileAdapter = new TravepofilePopupAdapter(currentActivity);
            if (itinerary != null) {
                itinerary.startCity = product.departure_city;
                itinerary.endCity = product.end_city;
                travelProfileAdapter.setItinerary(itinerary);
            }
            recyclerView.setAdapter(travelProfileAdapter);
        }

        travelProfilePopup.show(PopupDialog.DEFAULT_LOCATION);
    }

    private void onTravelProfileClose(View v) {
        travelProfilePopup.dismiss();
    }

    private PopupDialog serviceDescPopup;

    /**
     * Position 0 shows the marketing tags and any other value the service tags. A new popup
     * replaces the field on every call, so the close button always dismisses the latest one. The
     * rows that call this are visible only when their tag list is non-empty.
     */
    private void showTagDescription(int position) {
        List<String> datas;
        if (position == 0) {
            datas = product.tags.tag_market;
        } else {
            datas = product.tags.tag_service;
        }

        View popupView = View.inflate(currentActivity, R.layout.popup_service_description, null);
        serviceDescPopup = PopupDialog.create(currentActivity, popupView);

        ImageView popupClose = (ImageView) popupView.findViewById(R.id.close);
        TextView title = (TextView) popupView.findViewById(R.id.tv_title);
        title.setText(position == 0 ? getResources().getString(R.string.tour_detail_active_popup_title) : getResources().getString(R.string.tour_detail_service_popup_title));
        popupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "PDetailTagClose2");
                serviceDescPopup.dismiss();
            }
        });
        // Confirming only logs an analytics event.
        serviceDescPopup.setConfirmListener(new PopupDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                MobclickAgent.onEvent(currentActivity, "PDetailTagClose1");
            }
        });

        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_des);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        TagDesAdapter adapter = new TagDesAdapter(currentActivity, datas);
        recyclerView.setAdapter(adapter);

        serviceDescPopup.show(PopupDialog.DEFAULT_LOCATION);
    }


    /**
     * Both in-content tab bars get identical titles, so a position means the same section in each.
     * The days tab is left out when duration_days is at most 1, and the features tab leads when
     * feature images exist. Example: a three-day tour with feature images gets four tabs.
     */
    private void bindItinerary() {
        String duration_days = itinerary.duration + getString(R.string.tour_detail_duration);
        String choose_itinerary = getString(R.string.tour_detail_feature);
        String cost_detail = getString(R.string.tour_detail_expense);
        String buy_report = getString(R.string.purchase_notes);

        List<String> tabTitles = new ArrayList<>();
        if (itinerary.duration_days <= 1) {
            if (product.feature_images != null && product.feature_images.size() > 0) {
                tabTitles.add(choose_itinerary);
                tabTitles.add(cost_detail);
                tabTitles.add(buy_report);
            } else {
                tabTitles.add(cost_detail);
                tabTitles.add(buy_report);
            }
        } else {
            if (product.feature_images != null && product.feature_images.size() > 0) {
                tabTitles.add(choose_itinerary);
                tabTitles.add(duration_days);
                tabTitles.add(cost_detail);
                tabTitles.add(buy_report);
            } else {
                tabTitles.add(duration_days);
                tabTitles.add(cost_detail);
                tabTitles.add(buy_report);
            }
        }
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
            realTabLayout.addTab(realTabLayout.newTab().setText(title));
        }

        // The itinerary section's own heading reuses the duration label.
        travelTitleText.setText(duration_days);

        // Each itinerary item becomes one day for the adapter: its order, title, attraction names,
        // meal label and a single section with the day's text, hotels and attractions.
        List<TravelDistanceBenan> days = new ArrayList<>();
        for (TravelBean itineraryItem : itinerary.items) {
            TravelDistanceBenan oneDay = new TravelDistanceBenan();
            List<TravelScenSpotBean> sections = new ArrayList<>();
            oneDay.sort_order = itineraryItem.sort_order;
            oneDay.title = itineraryItem.title;
            List<String> scenicSpotNames = new ArrayList<>();
            for (TravelBean.AttractionBean scenicSpot : itineraryItem.attractions) {
                scenicSpotNames.add(scenicSpot.name);
            }
            oneDay.scenspots = scenicSpotNames;
            // Each of the eight combinations of the values "1" and "2" for breakfast, dinner and
            // lunch maps to its own fixed label; any other value leaves the label unset.
            if (itineraryItem.meal.breakfast.contain_meal.equals("1") && itineraryItem.meal.dinner.contain_meal.equals("2") && itineraryItem.meal.lunch.contain_meal.equals("2")) {
                oneDay.dinnerstatus = "含早餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("2") && itineraryItem.meal.dinner.contain_meal.equals("1") && itineraryItem.meal.lunch.contain_meal.equals("2")) {
                oneDay.dinnerstatus = "含晚餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("2") && itineraryItem.meal.dinner.contain_meal.equals("2") && itineraryItem.meal.lunch.contain_meal.equals("1")) {
                oneDay.dinnerstatus = "含午餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("1") && itineraryItem.meal.dinner.contain_meal.equals("1") && itineraryItem.meal.lunch.contain_meal.equals("2")) {
                oneDay.dinnerstatus = "含早/晚餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("1") && itineraryItem.meal.dinner.contain_meal.equals("2") && itineraryItem.meal.lunch.contain_meal.equals("1")) {
                oneDay.dinnerstatus = "含早/午餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("2") && itineraryItem.meal.dinner.contain_meal.equals("1") && itineraryItem.meal.lunch.contain_meal.equals("1")) {
                oneDay.dinnerstatus = "含午/晚餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("1") && itineraryItem.meal.dinner.contain_meal.equals("1") && itineraryItem.meal.lunch.contain_meal.equals("1")) {
                oneDay.dinnerstatus = "含早/午/晚餐";
            } else if (itineraryItem.meal.breakfast.contain_meal.equals("2") && itineraryItem.meal.dinner.contain_meal.equals("2") && itineraryItem.meal.lunch.contain_meal.equals("2")) {
                oneDay.dinnerstatus = "三餐自理";
            }
            TravelScenSpotBean travelScenSpotBean = new TravelScenSpotBean();
            travelScenSpotBean.content = itineraryItem.content;
            travelScenSpotBean.dinnerstatus = oneDay.dinnerstatus;
            List<String> hotelNames = new ArrayList<>();
            // An empty or missing hotel gives an empty list, so the adapter sees zero or one hotel
            // per day.
            if (itineraryItem.hotel != null && !itineraryItem.hotel.equals("")) {
                hotelNames.add(itineraryItem.hotel);
            }
            travelScenSpotBean.hotels = hotelNames;

            List<AttractionsBean> scenSpots = new ArrayList<>();
            // The attraction fields are copied one by one into the adapter's own bean type.
            for (TravelBean.AttractionBean attraction : itineraryItem.attractions) {
                AttractionsBean attractionsBean = new AttractionsBean();
                attractionsBean.content = attraction.content;
                attractionsBean.has_guide_voice = attraction.has_guide_voice;
                attractionsBean.image = attraction.image;
                attractionsBean.images = attraction.images;
                attractionsBean.name = attraction.name;
                scenSpots.add(attractionsBean);
            }
            travelScenSpotBean.scenSpots = scenSpots;

            sections.add(travelScenSpotBean);
            oneDay.sections = sections;
            days.add(oneDay);
        }
        // Kept in a field because onToggleTravelDistance expands or collapses every day through
        // it.
        travelDistanceAdapter = new TravelDistanceAdapter(currentActivity);
        travelList.setLayoutManager(new LinearLayoutManager(currentActivity));
        travelDistanceAdapter.setDays(days);
        travelList.setAdapter(travelDistanceAdapter);

    }

    /**
     * Renders the expense section. When an explicit include or exclude list is empty, the whole
     * ExpenseBean goes in as a single item and the aggregated flag tells the adapter to render
     * from it instead of from list entries.
     */
    private void bindExpense() {
        priceDescriptionText.setText(Html.fromHtml(expense.price_notice));

        List<Object> includeExpenseList = new ArrayList<>();
        List<Object> excludeExpenseList = new ArrayList<>();
        // A fixed list of four entries feeds the charged item adapter; the "more" visibility
        // computed from its size is overridden below, where the button and the self-paid list are
        // hidden unconditionally.
        List<Integer> chargedItemsList = new ArrayList<>();
        chargedItemsList.add(1);
        chargedItemsList.add(1);
        chargedItemsList.add(1);
        chargedItemsList.add(1);
        boolean includeAggregated;
        boolean excludeAggregated;
        if (expense.package_include_list.size() > 0) {
            includeAggregated = false;
            for (ExpenseBean.IncludePrice bean : expense.package_include_list) {
                includeExpenseList.add(bean);
            }
        } else {
            includeAggregated = true;
            includeExpenseList.add(expense);
        }

        if (expense.package_exclude_list.size() > 0) {
            excludeAggregated = false;
            for (ExpenseBean.IncludePrice bean : expense.package_exclude_list) {
                excludeExpenseList.add(bean);
            }
        } else {
            excludeAggregated = true;
            excludeExpenseList.add(expense);
        }

        CostIncludeListAdapter costIncludeListAdapter = new CostIncludeListAdapter(includeExpenseList, true, includeAggregated);
        costIncludeList.setLayoutManager(new LinearLayoutManager(currentActivity));
        costIncludeList.setAdapter(costIncludeListAdapter);

        CostIncludeListAdapter costNotIncludeListAdapter = new CostIncludeListAdapter(excludeExpenseList, false, excludeAggregated);
        costNotIncludeList.setLayoutManager(new LinearLayoutManager(currentActivity));
        costNotIncludeList.setAdapter(costNotIncludeListAdapter);


        ExpenseBean.PriceBean standard_price = expense.standard_price;
        // Standard prices show in a four-column grid; the self-support flag is passed along to the
        // adapter.
        GroupPriceListAdapter groupPriceListAdapter =
                new GroupPriceListAdapter(currentActivity, standard_price, product.self_support);
        groupPriceList.setLayoutManager(new GridLayoutManager(currentActivity, 4));
        groupPriceList.setAdapter(groupPriceListAdapter);

        if (chargedItemsList.size() > 3) {
            expenseMoreButton.setVisibility(View.VISIBLE);
        } else {
            expenseMoreButton.setVisibility(View.GONE);
        }
        // The button's tag holds the expanded state as a Boolean, starting false; each click flips
        // it, swaps the label and pushes the new state into the adapter.
        expenseMoreButton.setTag(false);
        expenseMoreButton.setVisibility(View.GONE); //隐藏最下方收起按钮

        ChargedItemAdapter chargedItemAdapter = new ChargedItemAdapter(this);

        costSelfList.setLayoutManager(new LinearLayoutManager(currentActivity));
        costSelfList.setAdapter(chargedItemAdapter);
        costSelfList.setVisibility(View.GONE); //隐藏自费推荐

        chargedItemAdapter.setExpanded((Boolean) expenseMoreButton.getTag());
        chargedItemAdapter.setItems(chargedItemsList);

        expenseMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = (Boolean) expenseMoreButton.getTag();
                if (flag) {
                    expenseMoreButton.setTag(false);
                    expenseMoreButton.setText("展开");
                } else {
                    expenseMoreButton.setTag(true);
                    expenseMoreButton.setText("收起");
                }

                chargedItemAdapter.setExpanded((Boolean) expenseMoreButton.getTag());
            }
        });
    }
    //endregion

    //region UI binding — container (expandable sections)
    private TravelDistanceAdapter travelDistanceAdapter;

    /**
     * The feature section is hidden without feature images; the scroll and tab math checks the
     * same condition to decide whether its height counts.
     */
    private void bindFeatures() {
        if (product == null || product.feature_images == null || product.feature_images.size() <= 0) {
            featureLayout.setVisibility(View.GONE);
        } else {
            featureLayout.setVisibility(View.VISIBLE);

            FeatureAdapter featureAdapter = new FeatureAdapter(currentActivity, product.feature_images);

            featureList.setLayoutManager(new LinearLayoutManager(currentActivity));
            // Nested scrolling is off so the list moves with the outer scroll view instead of
            // scrolling on its own.
            featureList.setNestedScrollingEnabled(false);
            featureList.setAdapter(featureAdapter);
            featureList.setNestedScrollingEnabled(false);
        }
    }

    /**
     * The notice adapter can ask the list to scroll to one of its positions through this listener.
     */
    private void bindNotices() {
        noteList.setLayoutManager(new LinearLayoutManager(currentActivity));
        NoticeAdapter noticeAdapter = new NoticeAdapter(currentActivity, notices);
        noteList.setAdapter(noticeAdapter);
        noticeAdapter.setOnScrollListener(new NoticeAdapter.OnScrollPositionListener() {
            @Override
            public void onScrolledTo(int position) {
                noteList.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * A zero score hides the review block. With a non-zero score it shows only when reviews exist;
     * if reviews are null, its visibility stays as the layout declares it.
     */
    private void bindComments() {
        if (DecimalUtils.isZero(product.comment_score)) {
            commentLayout.setVisibility(View.GONE);
        } else if (reviews != null) {
            commentLayout.setVisibility(View.VISIBLE);
            if (reviews.comment != null) {

                commentUserName.setText(reviews.comment.user_name);

                commentDate.setText(AppUtils.formatDate(reviews.comment.created));

                commentContent.setText(reviews.comment.content);

                String url = reviews.comment.face;
                commentAvatar.setImageURI(url);

            }


            // The "see all" label gets the total count in parentheses when the summary exists, and
            // stays plain otherwise.
            String comCount = "";
            if (reviews.product != null) {
                commentScoreText.setText(reviews.product.comment_score);

                comCount = getString(R.string.tour_detail_see_all) + "(" + reviews.product.comment_count + ")";

                commentTags.setVisibility(View.VISIBLE);

                List<String> tagText = new ArrayList<>();

                // Only non-zero counters become filter tags; tapping one opens the review list
                // filtered by that tag's text.
                if (reviews.product.top != 0) {
                    tagText.add(String.format(currentActivity.getString(R.string.comment_pd_comm_top), reviews.product.top));
                }
                if (reviews.product.good != 0) {
                    tagText.add(String.format(currentActivity.getString(R.string.comment_pd_comm_good), reviews.product.good));
                }
                if (reviews.product.bad != 0) {
                    tagText.add(String.format(currentActivity.getString(R.string.comment_pd_comm_bad), reviews.product.bad));
                }
                if (reviews.product.image != 0) {
                    tagText.add(String.format(currentActivity.getString(R.string.comment_pd_comm_image), reviews.product.image));
                }
                if (reviews.product.append != 0) {
                    tagText.add(String.format(currentActivity.getString(R.string.comment_pd_comm_append), reviews.product.append));
                }

                commentTags.setVisibility(View.VISIBLE);

                commentTags.setTheme(-1);
                commentTags.setBackgroundColor(getResources().getColor(R.color.transparent));
                commentTags.setBorderColor(getResources().getColor(R.color.transparent));
                commentTags.setTagBackgroundColor(getResources().getColor(R.color.color_E1F0FC));
                commentTags.setTagTextColor(getResources().getColor(R.color.color_00ABF9));
                commentTags.setTagBorderColor(getResources().getColor(R.color.transparent));
                commentTags.setTagTextSize(30f);
                commentTags.setTagBdDistance(2f);


                commentTags.setTags(tagText);
            } else {
                comCount = getString(R.string.tour_detail_see_all);
            }

            commentMoreText.setText(comCount);
        }
    }
    //endregion

    //region Tab
    private void setupTabListeners() {

        // Pinned-bar taps scroll to the section start. Without features, position 0 goes to the
        // sections' start, 1 adds the itinerary height and 2 adds the expense height; with
        // features every target shifts by one section.
        realTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections made by the scroll listener arrive here while the flag is false and
                // are ignored, so they don't scroll the page.
                if (!tabListenerEnabled) return;
                // Marks the scroll as coming from a tab so onScrollChanged leaves the tab
                // selection alone.
                programmaticScroll = true;
                int position = tab.getPosition();

                int daochuHei = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();

                if (product == null || product.feature_images == null || product.feature_images.size() <= 0) {
                    int scheduleHei = daochuHei + travelView.getMeasuredHeight();
                    int costDetailHei = scheduleHei + expenseView.getMeasuredHeight();

                    // Example: sections starting at 1650 with a 2000 px itinerary send position 1
                    // to 3650.
                    if (position == 0) {
                        MobclickAgent.onEvent(currentActivity, "DetailTrip");
                        scrollView.scrollTo(0, daochuHei);
                    }
                    if (position == 1) {
                        MobclickAgent.onEvent(currentActivity, "DetailCostDetail");
                        scrollView.scrollTo(0, scheduleHei);
                    }
                    if (position == 2) {
                        MobclickAgent.onEvent(currentActivity, "DetailPurchaseInformation");
                        scrollView.scrollTo(0, costDetailHei);
                    }
                } else {
                    // The first target is the feature section's start, and each later target adds
                    // the height of the section before it.
                    int choose_itinerary_height1 = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();
                    int choose_itinerary_height = choose_itinerary_height1 + featureView.getMeasuredHeight();
                    int scheduleHei = choose_itinerary_height + travelView.getMeasuredHeight();
                    int costDetailHei = scheduleHei + expenseView.getMeasuredHeight();

                    if (position == 0) {
                        MobclickAgent.onEvent(currentActivity, "DetailProductFeatures");
                        scrollView.scrollTo(0, choose_itinerary_height1);
                    } else if (position == 1) {
                        MobclickAgent.onEvent(currentActivity, "DetailTrip");
                        scrollView.scrollTo(0, choose_itinerary_height);
                    } else if (position == 2) {
                        MobclickAgent.onEvent(currentActivity, "DetailCostDetail");
                        scrollView.scrollTo(0, scheduleHei);
                    } else if (position == 3) {
                        MobclickAgent.onEvent(currentActivity, "DetailPurchaseInformation");
                        scrollView.scrollTo(0, costDetailHei);
                    }
                }
                // Cleared after the synchronous scrollTo calls, so later user scrolls update the
                // tabs again.
                programmaticScroll = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The in-content bar scrolls the same way, and also selects the same position on the
        // pinned bar so both show the same section.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!tabListenerEnabled) return;
                programmaticScroll = true;
                int position = tab.getPosition();

                int daochuHei = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();

                if (product == null || product.feature_images == null || product.feature_images.size() <= 0) {
                    int scheduleHei = daochuHei + travelView.getMeasuredHeight();
                    int costDetailHei = scheduleHei + expenseView.getMeasuredHeight();

                    if (position == 0) {
                        MobclickAgent.onEvent(currentActivity, "PDetailJourney");
                        scrollView.scrollTo(0, daochuHei);
                        selectTab(realTabLayout, 0);
                    }
                    if (position == 1) {
                        MobclickAgent.onEvent(currentActivity, "PDetailOfCharges");
                        scrollView.scrollTo(0, scheduleHei);
                        selectTab(realTabLayout, 1);
                    }

                    if (position == 2) {
                        MobclickAgent.onEvent(currentActivity, "PDetailNotes");
                        scrollView.scrollTo(0, costDetailHei);
                        selectTab(realTabLayout, 2);
                    }
                } else {
                    int choose_itinerary_height1 = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();
                    int choose_itinerary_height = choose_itinerary_height1 + featureView.getMeasuredHeight();
                    int scheduleHei = choose_itinerary_height + travelView.getMeasuredHeight();
                    int costDetailHei = scheduleHei + expenseView.getMeasuredHeight();

                    if (position == 0) {
                        scrollView.scrollTo(0, choose_itinerary_height1);
                        selectTab(realTabLayout, 0);
                    } else if (position == 1) {
                        MobclickAgent.onEvent(currentActivity, "PDetailJourney");
                        scrollView.scrollTo(0, choose_itinerary_height);
                        selectTab(realTabLayout, 1);
                    } else if (position == 2) {
                        MobclickAgent.onEvent(currentActivity, "PDetailOfCharges");
                        scrollView.scrollTo(0, scheduleHei);
                        selectTab(realTabLayout, 2);
                    } else if (position == 3) {
                        MobclickAgent.onEvent(currentActivity, "PDetailNotes");
                        scrollView.scrollTo(0, costDetailHei);
                        selectTab(realTabLayout, 3);
                    }
                }
                programmaticScroll = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Top tabs are matched by their text rather than their position, because bindTabs can
        // leave out the review or the details tab and shift positions.
        topTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!tabListenerEnabled) return;
                programmaticScroll = true;
                String productName = getString(R.string.product_name);
                String commentName = getString(R.string.comments_name);
                String investName = getString(R.string.product_details);

                int scrollHeightOne = productLayout.getMeasuredHeight() - headLayout.getMeasuredHeight();
                // Uses the same estimate as commentHeight in the scroll listener, so a tap on
                // reviews lands where scrolling would select that tab.
                int scrollHeightTwo = scrollHeightOne - (travelProfileLayout.getMeasuredHeight() + commentLayout.getMeasuredHeight() + helperText.getMeasuredHeight() + recommendLayout.getMeasuredHeight() + StatusBarHelper.getStatusBarHeight(TourDetailActivity.this));
                if (tab.getText().equals(productName)) {
                    MobclickAgent.onEvent(currentActivity, "DetailTopProduct");
                    scrollView.scrollTo(0, 0);
                } else if (tab.getText().equals(commentName)) {
                    MobclickAgent.onEvent(currentActivity, "DetailTopEvaluate");
                    scrollView.scrollTo(0, scrollHeightTwo);
                } else if (tab.getText().equals(investName)) {
                    MobclickAgent.onEvent(currentActivity, "DetailTopDetails");
                    scrollView.scrollTo(0, scrollHeightOne);
                }

                programmaticScroll = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Missing positions are skipped, since the number of tabs depends on the product's sections.
     */
    private void selectTab(TabLayout tabLayout, int n) {
        if (tabLayout != null && tabLayout.getTabAt(n) != null) {
            tabLayout.getTabAt(n).select();
        }
    }
//endregion

    //region Actions
    private void toggleFavorite() {
        // The current flag picks cancel or collect; the flag, toast and icon change only on
        // success, and a failure leaves the state as it was.
        String input = product.product_id;
        loadingHelper.show(getWindow().getDecorView(), "");
        if (product.is_favorite) {
            TourApi.cancelCollect(input, "product", new ApiCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    loadingHelper.dismiss();
                    product.is_favorite = false;
                    ToastUtil.show(getString(R.string.toast_un_favor_success));

                    showUnfavorited();
                }

                @Override
                public void onFailure(HttpException errorResult) {
                    loadingHelper.dismiss();
                    ToastUtil.show(getString(R.string.toast_un_favor_fail));
                }
            });
        } else {
            TourApi.collectProduct(input, "product", new ApiCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    loadingHelper.dismiss();
                    product.is_favorite = true;
                    ToastUtil.show(getString(R.string.toast_favor_success));

                    showFavorited();
                }

                @Override
                public void onFailure(HttpException errorResult) {
                    loadingHelper.dismiss();
                    ToastUtil.show(getString(R.string.toast_favor_fail));
                }
            });
        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as they are, so they are set to 50 by 50 px
     * before it is placed above the follow text.
     */
    private void showFavorited() {

        Drawable selectedDrawable = currentActivity.getResources().getDrawable(R.mipmap.ic_followed);
        selectedDrawable.setBounds(0,
                0,
                50,
                50);
        followText.setCompoundDrawables(null,
                selectedDrawable,
                null,
                null);

    }

    /**
     * Same as showFavorited with the outline icon; the identical 50 px bounds keep both states the
     * same size.
     */
    private void showUnfavorited() {
        Drawable selectedDrawable = currentActivity.getResources().getDrawable(R.mipmap.ic_follow);
        selectedDrawable.setBounds(0,
                0,
                50,
                50);
        followText.setCompoundDrawables(null,
                selectedDrawable,
                null,
                null);

    }

    /**
     * Returning false lets every touch reach the popup's own views.
     */
    private static boolean onWindowTouch(View v, MotionEvent event) {
        return false;
    }

    private static void ignoreClick(View v) {
    }

    /**
     * The menu popup is focusable and drops down below the menu button; each of its three entries
     * dismisses it after acting.
     */
    private void showFastMenu(View view) {
        View menu = LayoutInflater.from(currentActivity).inflate(R.layout.item_fast_menu, null, false);
        LinearLayout homeLayout = (LinearLayout) menu.findViewById(R.id.ll_home);
        LinearLayout orderLayout = (LinearLayout) menu.findViewById(R.id.ll_order);
        LinearLayout focusLayout = (LinearLayout) menu.findViewById(R.id.ll_focus);
        PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.anim.anim_pop);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(TourDetailActivity::onWindowTouch);
        homeLayout.setOnClickListener(v -> onHomeClick(popupWindow, v));

        orderLayout.setOnClickListener(v -> onOrderClick(popupWindow, v));

        focusLayout.setOnClickListener(v -> onCollectionClick(popupWindow, v));

        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * The detail page finishes before the home route opens, so back from home does not return
     * here.
     */
    private void onHomeClick(PopupWindow popupWindow, View v) {
        //菜单首页
        MobclickAgent.onEvent(currentActivity, "PDetailNavigationHome");
        popupWindow.dismiss();
        finish();
        ARouter.getInstance().build("/main/home").withInt("pos", 0).navigation();

    }

    //菜单订单
    private void onOrderClick(PopupWindow popupWindow, View v) {
        // Orders need a session; without one the user is sent to login, and the menu closes either
        // way.
        MobclickAgent.onEvent(currentActivity, "AllOrder");
        if (UserSessionStore.isLoggedIn()) {
            ARouter.getInstance().build("/order/list")
                    .withInt("pos", 0).navigation();
        } else {
            ARouter.getInstance().build("/user/phonelogin").navigation();
        }
        popupWindow.dismiss();

    }

    //菜单收藏
    private void onCollectionClick(PopupWindow popupWindow, View v) {

        // Collections need a session; without one the user is sent to login, and the menu closes
        // either way.
        MobclickAgent.onEvent(currentActivity, "PDetailNavigationCollection");
        if (UserSessionStore.isLoggedIn()) {
            ARouter.getInstance().build("/user/collection").navigation();
        } else {
            ARouter.getInstance().build("/user/phonelogin").navigation();
        }
        popupWindow.dismiss();
    }

    /**
     * The consult tip shows for three seconds when AdPopupManager allows it; the one-second ticks
     * do nothing. Closing it by hand also turns the flag off, so later pages skip the tip.
     */
    private void showConsultTip() {
        if (AdPopupManager.getInstance().isAdEnabled()) {
            consultTipLayout.setVisibility(View.VISIBLE);
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    consultTipLayout.setVisibility(View.GONE);
                }
            }.start();

            consultTipClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    consultTipLayout.setVisibility(View.GONE);
                    AdPopupManager.getInstance().setAdEnabled(false);
                }
            });
        }
    }

    /**
     * On success the claimed coupon's local remaining count drops by one. Example: remain_total 3
     * becomes 2 and the toast names 2 left; at 0 the success toast shows and the popup list
     * refreshes.
     */
    private void receiveCoupon(String id, final int position) {
        TourApi.receiveCoupon(productId, id, new ApiCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                int remain = coupons.get(position).remain_total - 1;
                coupons.get(position).remain_total = remain;

                if (remain > 0) {
                    ToastUtil.show(getString(R.string.toast_get_coupon_success_more) + remain + getString(R.string.toast_coupon_piece));
                } else {
                    ToastUtil.show(getString(R.string.toast_get_coupon_success));

                    couponAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException errorResult) {
                ToastUtil.show(getString(R.string.toast_get_coupon_fail) + errorResult.getMessage());
            }
        });
    }

    /**
     * Playback runs without caching, auto-rotation or touch gestures; OrientationUtils is created
     * disabled, so the screen only turns when the fullscreen button is used.
     */
    private void playVideo(String url) {
        videoPlayer.setEnlargeImageRes(R.mipmap.icon_video_enlarge);
        videoPlayer.setShrinkImageRes(R.mipmap.icon_video_shrink);

        new GSYVideoOptionBuilder()
                .setUrl(url)
                .setCacheWithPlay(false)
                .setRotateWithSystem(false)
                .setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .build(videoPlayer);

        orientationUtils = new OrientationUtils(currentActivity, videoPlayer);
        orientationUtils.setEnable(false);

        // The player's back control finishes the whole activity, while its finish control releases
        // playback and closes the inline container.
        videoPlayer.getFullscreenButton().setOnClickListener(this::onFullscreenButtonClick);
        videoPlayer.setBackFromFullScreenListener(this::onBackFromFullscreen);
        videoPlayer.getVideoBack().setOnClickListener(this::onVideoBackClick);
        videoPlayer.getVideoFinish().setOnClickListener(this::onVideoFinishClick);
        // This progress listener serves the inline and small player; createProgressListener gives
        // the fullscreen player its own.
        videoPlayer.setGSYVideoProgressListener(this::onSmallVideoProgress);

        videoPlayer.startPlayLogic();
    }

    private void onFullscreenButtonClick(View v) {
        enterFullscreen();
    }

    private void onBackFromFullscreen(View v) {
        exitFullscreen();
    }

    private void onVideoBackClick(View v) {
        finish();
    }

    private void onVideoFinishClick(View v) {
        if (videoPlayer.isInPlayingState()) {
            videoPlayer.getCurrentPlayer().release();
        }
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * Progress of 99 or more is treated as the end: the small window closes first when open, then
     * the inline container hides.
     */
    private void onSmallVideoProgress(int progress, int secProgress, int currentPosition, int duration) {
        if (progress >= 99) {
            Log.e("dev", "播放结束了！！！！！！！ isSmall =====" + isSmallWindow);
            if (isSmallWindow) {
                hideSmallVideo();
            }
            videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only rotates and opens the fullscreen window when the player is not already in landscape
     * (getIsLand() other than 1).
     */
    public void enterFullscreen() {
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
            videoPlayer.startWindowFullscreen(currentActivity, true, true);
        }
    }

    /**
     * Rotation is undone only when in landscape; the small window comes back only when a tap on it
     * started fullscreen and the video is still playing 50 ms later.
     */
    public void exitFullscreen() {
        if (orientationUtils.getIsLand() == 1) {
            videoPlayer.setMuteImage();
            orientationUtils.backToProtVideo();
            GSYVideoManager.backFromWindowFull(this);
        }

        if (pendingSmallWindow) {
            pendingSmallWindow = false;
            videoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        showSmallVideo();
                    }
                }
            }, 50);
        }
    }

    /**
     * The small window is 140 by 80 dp. Example at density 3: 420 by 240 px. Tapping its surface
     * clears the flag, then after 50 ms hides the window, enters fullscreen and marks
     * pendingSmallWindow so exitFullscreen restores it.
     */
    public void showSmallVideo() {
        if (isSmallWindow) {
            return;
        }

        isSmallWindow = true;

        int w = CommonUtil.dip2px(this, 140f);
        int h = CommonUtil.dip2px(this, 80f);
        videoPlayer.showSmallVideo(new Point(w, h), true, true);
        videoPlayer.getCurrentPlayer().findViewById(R.id.surface_container).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSmallWindow) {
                    isSmallWindow = false;
                    videoContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.hideSmallVideo();
                            enterFullscreen();
                            pendingSmallWindow = true;
                        }
                    }, 50);
                }
            }
        });
    }

    /**
     * The flag clears at once, so repeated scroll events make no second call, while the window
     * itself is hidden 50 ms later on the container's queue.
     */
    public void hideSmallVideo() {
        if (!isSmallWindow) {
            return;
        }

        isSmallWindow = false;
        videoContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.hideSmallVideo();
            }
        }, 50);
    }

    /**
     * Gives the fullscreen player its end-of-video handling: at progress 99 or more it leaves
     * fullscreen and closes the inline container.
     */
    public GSYVideoProgressListener createProgressListener() {
        return this::onFullVideoProgress;
    }

    private void onFullVideoProgress(int progress, int secProgress, int currentPosition, int duration) {
        if (progress >= 99) {
            exitFullscreen();

            videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lets code outside this activity show or hide the inline video container.
     */
    public void setVideoVisibility(int visibility) {
        videoContainer.setVisibility(visibility);
    }
//endregion

    //region Lifecycle & system delegates
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Rotation is undone first; when the player was in its full window, that window consumes the
     * back press and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Pauses the current player and ends the analytics page timing together with the activity
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductDetailPage");
        videoPlayer.getCurrentPlayer().onVideoPause();
    }

    /**
     * Each resume adds the product to the viewing history and resumes the current player.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductDetailPage");
        UserSessionStore.addHistory(productId);
        videoPlayer.getCurrentPlayer().onVideoResume();
    }

    /**
     * Unregisters from EventBus only if still registered, releases the player only while it is in
     * a playing state, and releases the orientation listener only if a video was ever started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (videoPlayer.isInPlayingState()) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    // Activity result callbacks
    private ValueCallback<Uri> uploadCallback;
    /**
     * Set by the online service chooser callback and answered in onActivityResult or
     * clearUploadCallback. uploadCallback above takes the single-Uri path that the code keeps for
     * releases before Lollipop.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * The picker or camera Intent is kept so ImageFileUtils can resolve the result path;
     * cameraFile is the file the camera writes into.
     */
    private Intent pendingIntent;
    private File cameraFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick still answers the web callbacks with null, so the chooser
        // completes in the page.
        if (resultCode != Activity.RESULT_OK) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
        } else {
            String filePath;
            // Request codes come from the launch sites: 0 is the album picker, 1 the multiple-file
            // content picker, and 2 the camera.
            switch (requestCode) {
                case 0:
                    try {
                        // Before Lollipop the single-Uri callback is answered, from Lollipop on
                        // the array callback; a path that is empty or points to no existing file
                        // answers null.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if (uploadCallback == null) {
                                // If callback is null, whatever is returned doesn't matter.
                                return;
                            }

                            filePath = ImageFileUtils.getImagePath(this, pendingIntent, data);
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                Uri result = Uri.fromFile(new File(filePath));
                                uploadCallback.onReceiveValue(result);
                            } else {
                                uploadCallback.onReceiveValue(null);
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (filePathCallback == null) {
                                // If callback is null, whatever is returned doesn't matter.
                                return;
                            }

                            filePath = ImageFileUtils.getImagePath(this, pendingIntent, data);
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                Uri result = Uri.fromFile(new File(filePath));
                                filePathCallback.onReceiveValue(new Uri[]{result});
                            } else {
                                filePathCallback.onReceiveValue(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:

                    // A result without data or without a resolvable existing file answers null
                    // instead of a Uri.
                    if (data.getData() != null) {
                        filePath = ImageFileUtils.getImagePath(this, pendingIntent, data);
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            Uri result = Uri.fromFile(new File(filePath));
                            filePathCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    break;
                // The camera result carries no path, so the file chosen before launching the
                // camera becomes the returned Uri.
                case 2: {
                    Uri result = Uri.fromFile(cameraFile);
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    break;
                }
                default:

                    break;
            }
        }
    }

    /**
     * Offers album or camera. A missing permission shows a hint, answers the web callback with
     * null, requests permissions and returns, so the user must try again after granting.
     * Cancelling the dialog also answers null through CancelListener.
     */
    public void showPhotoPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new CancelListener());
        builder.setTitle(getResources().getString(R.string.please_select_operato));

        String[] operations = new String[]{
                getResources().getString(R.string.photo_album),
                getResources().getString(R.string.picture),
        };

        builder.setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The album needs read access to storage, checked only where runtime
                    // permissions apply.
                    if (Permissions.isRuntimePermissionSupported() &&
                            !Permissions.hasPermission(TourDetailActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        // no enough permission, don't allow to go camera and picture select

                        Toast hitToast = Toast.makeText(TourDetailActivity.this,
                                TourDetailActivity.this.getResources().getString(R.string
                                        .permision_dialog_picture_hint), Toast.LENGTH_SHORT);
                        hitToast.show();
                        clearUploadCallback();
                        requestStoragePermissions();
                        return;
                    }

                    try {
                        pendingIntent = ImageFileUtils.createImagePickerIntent();
                        startActivityForResult(pendingIntent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast hitToast = Toast.makeText(TourDetailActivity.this,
                                TourDetailActivity.this.getResources().getString(R.string
                                        .permision_dialog_picture_hint), Toast.LENGTH_SHORT);
                        hitToast.show();
                        clearUploadCallback();
                    }
                } else {
                    // request both storage and camera permission

                    if (Permissions.isRuntimePermissionSupported()) {
                        // if we don't have enough permission, ask user for permission firstly
                        if (!Permissions.hasPermission(TourDetailActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            Toast hitToast = Toast.makeText(TourDetailActivity.this,
                                    TourDetailActivity.this.getResources().getString(R.string
                                            .permision_dialog_picture_hint), Toast.LENGTH_SHORT);
                            hitToast.show();
                            clearUploadCallback();
                            requestStoragePermissions();
                            return;
                        } else if (!Permissions.hasPermission(TourDetailActivity.this,
                                    Manifest.permission.CAMERA)) {

                            Toast cameraHintToast = Toast.makeText(TourDetailActivity.this,
                                    TourDetailActivity.this.getResources().getString(R
                                            .string.permision_dialog_camera_hint), Toast
                                    .LENGTH_SHORT);
                            cameraHintToast.show();
                            clearUploadCallback();
                            requestStoragePermissions();
                            return;
                        }
                    }

                    // The camera path needs write access to storage and then camera access; a
                    // failure while creating the file or starting the camera shows a hint and
                    // answers null.
                    try {
                        cameraFile = new File(ImageFileUtils.createUploadImagePath());
                        pendingIntent = ImageFileUtils.createCameraIntent(TourDetailActivity.this,
                                cameraFile);
                        startActivityForResult(pendingIntent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast hitToast = Toast.makeText(TourDetailActivity.this,
                                TourDetailActivity.this.getResources().getString(R.string
                                        .permision_dialog_camera_picture_hint), Toast.LENGTH_SHORT);
                        hitToast.show();
                        clearUploadCallback();
                    }
                }
            }
        }).show();
    }

    /**
     * Answers null to whichever callback is set, checking uploadCallback first, then clears that
     * field so a later activity result can't answer it again.
     */
    private void clearUploadCallback() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Dismissing the picker dialog without a choice answers the web callback with null.
     */
    class CancelListener implements DialogInterface.OnCancelListener {

        private CancelListener() {
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            clearUploadCallback();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[]
            grantResults) {
        // 101 is the code used by requestStoragePermissions; the result only shows which
        // permissions were denied and clears the callback, because the pick was already abandoned
        // before the request.
        if (requestCode == 101) {
            showPermissionHint(permissions, grantResults);
            clearUploadCallback();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runtime requests exist only from Marshmallow on; earlier releases grant these permissions at
     * install time, so nothing is asked.
     */
    private void requestStoragePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<String>();
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions.add(Manifest.permission.CAMERA);

            Permissions.requestPermissions(this,
                    101,
                    requestPermissions);
        }
    }

    /**
     * Builds a comma-separated list of denied permission labels; a leading comma is added to every
     * label and substring(1) drops the first. Example: denied write storage and camera give
     * ",storage,camera", shown as "storage,camera" inside the hint. Read and write both map to the
     * storage label, so it can appear twice.
     */
    public void showPermissionHint(String[] permissions, final int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<String>();
        // check which permission is denied
        for (int i = 0; i < grantResults.length; ++i) {
            int judgement = grantResults[i];
            if (judgement != PackageManager.PERMISSION_GRANTED && Permissions
                    .isRuntimePermissionSupported()) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // get sub string for every permission denied
        if (deniedPermissions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); ++i) {
                String pStr = deniedPermissions.get(i);
                // storage permission
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(pStr)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(pStr)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(pStr)) {
                    sb.append("," + getString(R.string.permission_camera));
                }
            }

            // concat permission denied string to a whole sentence, and show it to user.
            Toast hitToast = Toast.makeText(this, String.format(getResources().getString(R.string
                    .useable), sb.substring(1)), Toast.LENGTH_SHORT);
            hitToast.show();
        }
    }
    //endregion


}
