/*
 * Shows a scenic area's detail page for the cityId passed in the intent. onCreate looks up the
 * views, installs click handlers and the collapsing-toolbar listener, and then loadData fetches
 * one ScenicMainModel through TourApi. On success, each non-null part of the response is stored in
 * a field and handed to its bind method, which fills and reveals one section. On error, a retry
 * panel appears, and its refresh button repeats the request. Click handlers read the stored
 * tourDetail and cityId when they run to build Router navigations, and geocodeAddress may later
 * fill a missing address from coordinates.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.gyf.immersionbar.ImmersionBar;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.model.ScenicItemBean;
import com.bramerix.tourscool.model.ScenicMainModel;
import com.bramerix.tourscool.view.adapter.ScenicCommentAdapter;
import com.bramerix.tourscool.view.adapter.ScenicListAdapter;
import com.bramerix.tourscool.view.adapter.ScenicPlayAdapter;
import com.bramerix.tourscool.view.adapter.ScenicTicketAdapter;
import com.bramerix.tourscool.view.adapter.TourListAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.MapChooserDialog;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.DecimalUtils;
import unnamed.StatusBarHelper;
import unnamed.TourApi;

@Route(path = "/scenic/details")
public class ScenicAreaMainActivity extends BaseActivity {

    /**
     * The loading/error overlay and its children: the overlay stays visible from onCreate until a
     * successful response arrives, switching between the spinner and the error panel.
     */
    private RelativeLayout loadingErrorView;
    private ProgressBar progressBar;
    private LinearLayout errorView;
    private TextView refreshView;
    private ImageView backButton;
    private ImageView shareButton;
    private FrescoImageView banner;
    private TextView titleView;
    private TextView scenicTitleView;
    private TextView weatherView;
    private TextView picCountView;
    private TextView videoCountView;
    private TextView infoTitleView;
    private TextView infoScoreView;
    private TextView infoCommentNumView;
    private LinearLayout scoreTravelerNumView;
    private TextView infoContentView;
    private TextView infoAddressView;
    private TextView infoOpenHourView;
    private TextView infoPlayHourView;
    private TextView infoPriceView;
    private TextView infoBuyTicketView;
    private LinearLayout playView;
    private TextView playNumView;
    private TextView playMoreView;
    private RecyclerView playRecycler;
    private LinearLayout ticketView;
    private TextView ticketNumView;
    private TextView ticketMoreView;
    private RecyclerView ticketRecycler;
    private LinearLayout tourView;
    private TextView tourMoreView;
    private RecyclerView tourRecycler;
    private LinearLayout commentView;
    private RecyclerView commentRecycler;
    private LinearLayout picView;
    private LinearLayout videoView;
    private LinearLayout nearbyView;
    private RecyclerView nearbyRecycler;
    private RelativeLayout navigationView;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    protected ImmersionBar immersionBar;

    /**
     * Set by router injection from the "tour_city_id" extra; it is the only key of the request,
     * and every navigation started here forwards it as the id, city or attraction parameter.
     */
    @Autowired(name = "tour_city_id")
    public String cityId;
    /**
     * Holds the last successful response; the fields below hold its non-null parts, each set just
     * before its bind method runs, so each stays null until that part has arrived.
     */
    private ScenicMainModel scenicModel;
    private ScenicMainModel.TourDetail tourDetail;
    private ScenicMainModel.AttackActicle attackArticle;
    private ScenicMainModel.TourTicket tickets;
    private ScenicMainModel.TourProduct tourProducts;
    private List<CommentBean> comments;
    private List<ScenicItemBean> nearbyTours;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection is requested before anything else so that cityId can be filled in before
        // loadData sends it at the end of this method.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_main);
        immersionBar = ImmersionBar.with(this);
        View titleLayout = findViewById(R.id.ll_title);
        // The title bar starts transparent so the banner shows through; updateToolbarAlpha later
        // fades in the toolbar background as the page scrolls.
        titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // ImmersionBar treats the toolbar as the title bar, so it is kept clear of the status bar
        // while the page draws behind it.
        immersionBar.titleBar(R.id.toolbar).init();
        // View lookup has to come before loadData, because the request callbacks write straight
        // into these views.
        initLoadingView();
        loadData();
    }

    private void initLoadingView() {
        initHeaderViews();
        initAppBar();
        initSectionViews();
        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorView = (LinearLayout) findViewById(R.id.error);
        refreshView = (TextView) findViewById(R.id.refresh);
        // Both are shown so the spinner covers the page during the first request; onSuccess later
        // hides the whole overlay.
        loadingErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the overlay back into its loading state, with the spinner shown and
                // the error panel hidden, undoing what onError changed before requesting again.
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    /**
     * Looks up the header views and installs handlers that read tourDetail and cityId at click
     * time rather than at setup, so they see whatever the latest response stored.
     */
    private void initHeaderViews() {
        backButton = (ImageView) findViewById(R.id.back);
        shareButton = (ImageView) findViewById(R.id.share);
        banner = (FrescoImageView) findViewById(R.id.banner);
        picView = (LinearLayout) findViewById(R.id.ll_pic);
        videoView = (LinearLayout) findViewById(R.id.ll_video);
        titleView = (TextView) findViewById(R.id.title);
        scenicTitleView = (TextView) findViewById(R.id.tv_scenic_title);
        weatherView = (TextView) findViewById(R.id.tv_weather);
        picCountView = (TextView) findViewById(R.id.tv_pic_count);
        videoCountView = (TextView) findViewById(R.id.tv_video_count);
        infoTitleView = (TextView) findViewById(R.id.tv_info_title);
        infoScoreView = (TextView) findViewById(R.id.tv_info_score);
        infoCommentNumView = (TextView) findViewById(R.id.tv_info_comment_num);
        scoreTravelerNumView = (LinearLayout) findViewById(R.id.ll_score_traveler_num);
        infoContentView = (TextView) findViewById(R.id.tv_info_content);
        infoAddressView = (TextView) findViewById(R.id.tv_info_address);
        // Marking the address and opening-hours views as selected lets them scroll if the layout
        // gives them marquee ellipsizing, since a TextView runs its marquee only while selected or
        // focused.
        infoAddressView.setSelected(true);
        infoOpenHourView = (TextView) findViewById(R.id.tv_info_open_hour);
        infoOpenHourView.setSelected(true);
        infoPlayHourView = (TextView) findViewById(R.id.tv_info_play_hour);
        infoPriceView = (TextView) findViewById(R.id.tv_info_price);
        infoBuyTicketView = (TextView) findViewById(R.id.tv_info_buy_ticket);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        navigationView = (RelativeLayout) findViewById(R.id.rl_navigation);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This and the click handlers below dereference tourDetail. They do nothing until a
        // response with tour_detail has arrived.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tourDetail == null) return;
                // The picture and video entries open the same album route with identical extras,
                // including both totals taken from tourDetail.
                Router.getInstance().build("/product/scenicareaalbum")
                        .withString("scenicId", cityId)
                        .withString("title", tourDetail.name)
                        .withString("picCount", tourDetail.image_total)
                        .withString("videoCount", tourDetail.video_total)
                        .navigation();

            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tourDetail == null) return;
                Router.getInstance().build("/product/scenicareaalbum")
                        .withString("scenicId", cityId)
                        .withString("title", tourDetail.name)
                        .withString("picCount", tourDetail.image_total)
                        .withString("videoCount", tourDetail.video_total)
                        .navigation();
            }
        });

        infoBuyTicketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tourDetail == null) return;
                // Opens the product list filtered to item_type "9" for this city, with selection
                // and search hidden; ticketMoreView sends the same request but adds a suffix to
                // the title.
                Router.getInstance().build("/product/list")
                        .withString("title", tourDetail.name)
                        .withString("item_type", "9")
                        .withString("span_city", cityId)
                        .withString("show_select", "0")
                        .withString("show_search", "0").navigation();
            }
        });

        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a non-empty address. When the response had none, geocodeAddress may
                // supply one later, after which this tap opens the map chooser with that address
                // and the raw coordinate fields.
                if (tourDetail != null && !TextUtils.isEmpty(tourDetail.address)) {
                    MapChooserDialog mapChooser = new MapChooserDialog();
                    mapChooser.showMapChooser(ScenicAreaMainActivity.this, tourDetail.address,
                            tourDetail.coordinate, tourDetail.latitude, tourDetail.longitude);
                }
            }
        });
    }

    private void initSectionViews() {
        playView = (LinearLayout) findViewById(R.id.ll_play_view);
        playMoreView = (TextView) findViewById(R.id.tv_play_more);
        playNumView = (TextView) findViewById(R.id.tv_play_num);
        playRecycler = (RecyclerView) findViewById(R.id.rv_play);
        ticketView = (LinearLayout) findViewById(R.id.ll_ticket_view);
        ticketNumView = (TextView) findViewById(R.id.tv_ticket_num);
        ticketMoreView = (TextView) findViewById(R.id.tv_ticket_more);
        ticketRecycler = (RecyclerView) findViewById(R.id.rv_ticket);
        commentView = (LinearLayout) findViewById(R.id.ll_comment_view);
        commentRecycler = (RecyclerView) findViewById(R.id.rv_comment);
        nearbyView = (LinearLayout) findViewById(R.id.ll_nearby_view);
        nearbyRecycler = (RecyclerView) findViewById(R.id.rv_nearby);
        tourView = (LinearLayout) findViewById(R.id.ll_tour_view);
        tourMoreView = (TextView) findViewById(R.id.tv_tour_more);
        tourRecycler = (RecyclerView) findViewById(R.id.rv_tour);
    }


    /**
     * 坐标转换地址
     */
    private void geocodeAddress(double lat, double lng) {
        // Runs only while the address is still null or empty and neither coordinate is exactly
        // zero; for example, a point such as (0, 5.2) is skipped.
        if ((tourDetail.address == null || tourDetail.address.equals("")) && lat != 0 && lng != 0) {
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            // Queries a 200 metre radius around the point, with the coordinates read in AMap's own
            // coordinate system.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch
                    .AMAP);
            geocoderSearch.getFromLocationAsyn(regeocodeQuery);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Any result other than a success code with an address leaves the address view
                    // as bindBasicInfo left it.
                    if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                            || regeocodeResult.getRegeocodeAddress() == null) return;
                    // The four parts are joined with no separator into one unbroken string.
                    // Storing it in tourDetail also lets navigationView's click open the map
                    // chooser.
                    tourDetail.address = regeocodeResult.getRegeocodeAddress().getProvince() +
                            regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult
                            .getRegeocodeAddress().getDistrict() + regeocodeResult
                            .getRegeocodeAddress().getTownship();
                    infoAddressView.setText(tourDetail.address);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        }
    }

    /**
     * Fills the header and info card from tourDetail; loadData calls this only when tour_detail is
     * non-null.
     */
    private void bindBasicInfo() {
        // The banner shows only the first image; a null or empty list leaves it untouched.
        if (tourDetail.images != null && tourDetail.images.size() > 0)
            banner.setImageURI(tourDetail.images.get(0));
        titleView.setText(tourDetail.name);
        scenicTitleView.setText(tourDetail.name);
        picCountView.setText(tourDetail.image_total);
        videoCountView.setText(tourDetail.video_total);
        infoTitleView.setText(tourDetail.name);
        infoContentView.setText(tourDetail.brief);
        //高德地图地址转换
        if (tourDetail.address != null && !tourDetail.address.equals("")) {
            infoAddressView.setText(tourDetail.address);
        } else if (!TextUtils.isEmpty(tourDetail.latitude) && !TextUtils.isEmpty(tourDetail.longitude)) {
            // Reached when the address is null or empty and both coordinates are present.
            // Double.parseDouble throws on a null or
            // non-numeric latitude or longitude.
            geocodeAddress(Double.parseDouble(tourDetail.latitude), Double.parseDouble(tourDetail
                    .longitude));
        }
        infoOpenHourView.setText(getString(R.string.scenic_area_service_time) + tourDetail.opening_hours);
        // An empty price hides both the price and the buy-ticket entry, so the ticket list cannot
        // be opened from the info card.
        if (TextUtils.isEmpty(tourDetail.price)) {
            infoPriceView.setVisibility(View.GONE);
            infoBuyTicketView.setVisibility(View.GONE);
        } else {
            // The price is shown as DecimalUtils.toIntegerPart of the value, followed by the "/起"
            // suffix.
            infoPriceView.setText(DecimalUtils.toIntegerPart(tourDetail.price) + "/起");
            infoPriceView.setVisibility(View.VISIBLE);
            infoBuyTicketView.setVisibility(View.VISIBLE);
        }

        String score = tourDetail.score;
        // A score that DecimalUtils.isZero accepts hides both the score and the traveler-count
        // row. Otherwise only the score view is made visible, and the row keeps the visibility it
        // was given in the layout.
        if (DecimalUtils.isZero(score)) {
            infoScoreView.setVisibility(View.GONE);
            scoreTravelerNumView.setVisibility(View.GONE);
        } else {
            infoScoreView.setVisibility(View.VISIBLE);
            infoScoreView.setText(DecimalUtils.ensureDecimal(score) + "分");
        }

        // A total of zero or less hides the comment count rather than showing zero.
        if (tourDetail.comment_total > 0) {
            infoCommentNumView.setText(String.format(getString(R.string.scenic_area_comment_count), tourDetail
                    .comment_total));
            infoCommentNumView.setVisibility(View.VISIBLE);
        } else {
            infoCommentNumView.setVisibility(View.GONE);
        }
        // The label always starts with the play-time string, and days then hours are appended only
        // when positive. With play_days 2 and play_hours 0 only the days text is added; with both
        // at zero the bare label remains.
        StringBuilder playTime = new StringBuilder(getString(R.string.scenic_area_play_time));
        if (tourDetail.play_days > 0) {
            playTime.append(String.format(getString(R.string.scenic_area_play_days), tourDetail.play_days));
        }
        if (tourDetail.play_hours > 0)
            playTime.append(String.format(getString(R.string.scenic_area_play_hours), tourDetail.play_hours));
        infoPlayHourView.setText(playTime.toString());
    }

    private void bindPlayView() {
        // attackArticle and scenicModel.attack_article are the same object, since loadData assigns
        // both from one response; the section stays hidden unless the list has entries.
        if (attackArticle.list != null && attackArticle.list.size() > 0) {
            playView.setVisibility(View.VISIBLE);
            // The total is wrapped in full-width parentheses with the 篇 counter, so a total of 12
            // reads （12篇）.
            playNumView.setText("（" + attackArticle.total + "篇）");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
            // Articles scroll horizontally, while the other sections keep the default vertical
            // layout manager.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            playRecycler.setLayoutManager(linearLayoutManager);
            ScenicPlayAdapter scenicPlayAdapter = new ScenicPlayAdapter(currentActivity);
            scenicPlayAdapter.setData(scenicModel.attack_article.list);
            playRecycler.setAdapter(scenicPlayAdapter);
            // The more link shows only above five articles: a total of 6 shows it and a total of 5
            // hides it. Tickets and tours use thresholds of two and three.
            if (scenicModel.attack_article.total > 5)
                playMoreView.setVisibility(View.VISIBLE);
            else playMoreView.setVisibility(View.GONE);
            // The handler is attached even while the link is hidden, and it checks tourDetail
            // because the articles part can arrive without tour_detail.
            playMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tourDetail == null) return;
                    Router.getInstance().build("/strategy/list")
                            .withString("tour_city_id", cityId)
                            .withString("show_search", "0")
                            .withString("title", tourDetail.name).navigation();
                }
            });
        }
    }

    private void bindTicketView() {
        if (tickets.list != null && tickets.list.size() > 0) {
            ticketView.setVisibility(View.VISIBLE);
            // The header count comes from the response total rather than the list size, so it can
            // exceed the number of rows listed.
            ticketNumView.setText(String.format(getString(R.string.scenic_area_ticket_count), tickets.total));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
            ticketRecycler.setLayoutManager(linearLayoutManager);
            ScenicTicketAdapter scenicTicketAdapter = new ScenicTicketAdapter
                    (currentActivity);
            scenicTicketAdapter.setData(tickets.list);
            ticketRecycler.setAdapter(scenicTicketAdapter);
            // A total of 3 shows the more link and a total of 2 hides it.
            if (tickets.total > 2)
                ticketMoreView.setVisibility(View.VISIBLE);
            else ticketMoreView.setVisibility(View.GONE);
            ticketMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tourDetail == null) return;
                    Router.getInstance().build("/product/list")
                            .withString("title", tourDetail.name + "门票")
                            .withString("item_type", "9")
                            .withString("span_city", cityId)
                            .withString("show_select", "0")
                            .withString("show_search", "0").navigation();
                }
            });
        }
    }

    private void bindTourView() {
        if (tourProducts.list != null && tourProducts.list.size() > 0) {
            tourView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
            tourRecycler.setLayoutManager(linearLayoutManager);
            TourListAdapter tourListAdapter = new TourListAdapter(currentActivity);
            tourListAdapter.setData(tourProducts.list);
            tourRecycler.setAdapter(tourListAdapter);
            if (tourProducts.total > 3)
                tourMoreView.setVisibility(View.VISIBLE);
            else tourMoreView.setVisibility(View.GONE);
            tourMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tourDetail == null) return;
                    // Tours use item_type "8" and pass cityId under "attraction" instead of
                    // "span_city", with 行程 appended to the title.
                    Router.getInstance().build("/product/list")
                            .withString("title", tourDetail.name + "行程")
                            .withString("item_type", "8")
                            .withString("attraction", cityId)
                            .withString("show_select", "0")
                            .withString("show_search", "0").navigation();
                }
            });
        }
    }

    private void bindCommentView() {
        // loadData calls this only with a non-null list, so size() alone decides whether the
        // section appears.
        if (comments.size() > 0) {
            commentView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
            commentRecycler.setLayoutManager(linearLayoutManager);
            ScenicCommentAdapter scenicCommentAdapter = new ScenicCommentAdapter(currentActivity);
            scenicCommentAdapter.setData(comments);
            commentRecycler.setAdapter(scenicCommentAdapter);
        }
    }

    private void bindNearbyView() {
        // As with comments, the section is revealed only when nearby_tour has at least one entry;
        // an empty list leaves it as the layout defines it.
        if (nearbyTours.size() > 0) {
            nearbyView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
            nearbyRecycler.setLayoutManager(linearLayoutManager);
            ScenicListAdapter scenicListAdapter = new ScenicListAdapter(currentActivity);
            scenicListAdapter.setData(nearbyTours);
            nearbyRecycler.setAdapter(scenicListAdapter);
        }
    }

    private void initAppBar() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Called on every offset change while the app bar collapses or expands, so the toolbar
        // fades in step with the scroll.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            updateToolbarAlpha(toolbar, appBarLayout, offset);

        });
    }

    /**
     * AppBarLayout reports an offset of 0 when fully expanded and negative values as it collapses.
     * The fade spans 200dp: with hintEndHeight at 600px, an offset of -300 gives alpha 255 * 0.5 =
     * 127, and an offset of -900 gives 382, which is clamped to 255.
     */
    private void updateToolbarAlpha(Toolbar toolbar, AppBarLayout appBarLayout, int offset) {

        float hintEndHeight = ScreenUtils.dpToPx(200);
        int alpha = (int) (255 * Math.abs((1.0f * offset) / hintEndHeight));
        if (alpha > 255)
            alpha = 255;
        // mutate() gives this toolbar its own drawable state, so the alpha change does not reach
        // other views that share the same background drawable.
        toolbar.getBackground().mutate().setAlpha(alpha);

        // Until the app bar has scrolled the full 200dp, the light icons and light status-bar text
        // stay and the title is hidden. From that point on, the toolbar is fully opaque and the
        // dark icons, dark status-bar text and title are shown.
        if (offset > 0 - hintEndHeight) {
            //toolbar隐藏

            backButton.setImageResource(R.mipmap.ic_back_white);
            shareButton.setImageResource(R.mipmap.icon_detail_share_light);
            backButton.setAlpha(Math.abs(hintEndHeight / offset));
            shareButton.setAlpha(Math.abs(hintEndHeight / offset));
            titleView.setVisibility(View.GONE);
            StatusBarHelper.setStatusBarDarkFont(currentActivity, false);
        } else {
            //toolbar出现

            backButton.setImageResource(R.mipmap.ic_back_scroll);
            shareButton.setImageResource(R.mipmap.icon_detail_share_dark);
            // In this branch the absolute offset is at least hintEndHeight, so the ratio is at
            // least 1.
            backButton.setAlpha(Math.abs((offset) / (hintEndHeight)));
            shareButton.setAlpha(Math.abs((offset) / (hintEndHeight)));
            titleView.setVisibility(View.VISIBLE);
            StatusBarHelper.setStatusBarDarkFont(currentActivity, true);
        }
    }

    private void loadData() {
        // The request is keyed by cityId alone. Both callbacks touch the overlay views, so they
        // rely on initLoadingView having run first.
        TourApi.getScenicMain(cityId, new ApiCallback<ScenicMainModel>() {
            @Override
            public void onSuccess(ScenicMainModel data) {
                super.onSuccess(data);
                // A null body returns before the overlay is hidden, so the spinner keeps showing
                // with no error panel or retry button.
                if (data == null)
                    return;
                scenicModel = data;
                // Each part is stored and bound on its own, so a response missing one part still
                // fills the others.
                if (data.tour_detail != null) {
                    tourDetail = data.tour_detail;
                    bindBasicInfo();
                }
                if (data.attack_article != null) {
                    attackArticle = data.attack_article;
                    bindPlayView();
                }
                if (data.tickets != null) {
                    tickets = data.tickets;
                    bindTicketView();
                }
                if (data.products != null) {
                    tourProducts = data.products;
                    bindTourView();
                }
                if (data.comments != null) {
                    comments = data.comments;
                    bindCommentView();
                }
                if (data.nearby_tour != null) {
                    nearbyTours = data.nearby_tour;
                    bindNearbyView();
                }
                // Hiding the whole overlay reveals the page only after every part that was present
                // has been bound.
                loadingErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onError(HttpException e) {
                // Only the spinner is swapped for the error panel; the overlay stays over the page
                // until a refresh succeeds.
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }
}
