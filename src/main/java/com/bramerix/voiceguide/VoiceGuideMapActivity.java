/*
 * Shows a scenic-area voice guide on an AMap map and plays its audio through the shared music
 * service. Once the guide data loads, each voice item becomes a marker whose zIndex holds its
 * index in the item list it was built from. Choosing a route rebuilds the item, marker and music
 * lists together, so one index refers to the same entry in all three. A marker tap, a voice
 * returned from the full player, or a prev/next step plays the entry at that index. Facility
 * filter buttons search nearby POIs by keyword and cache each result per keyword. Progress ticks
 * arrive through a handler registered with PlaybackTimer, and playback events through a broadcast
 * receiver; both are registered only while the window is attached.
 */
package com.bramerix.voiceguide;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.bramerix.musiclib.audio.DDSingleAudioBroadCastReceiver;
import com.bramerix.musiclib.entry.Music;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.LanguageBean;
import com.bramerix.tourscool.utils.NetWorkUtil;
import com.bramerix.tourscool.widget.FrescoImageView;
import com.bramerix.voiceguide.model.VoiceGuideModel;
import com.bramerix.voiceguide.model.VoiceInfoBean;
import com.bramerix.voiceguide.model.VoiceItemBean;
import com.bramerix.voiceguide.model.VoiceRouteBean;
import com.bramerix.voiceguide.model.VoiceTourModel;
import com.bramerix.voiceguide.widget.DownLoadPopupView;
import com.bramerix.voiceguide.widget.DrawerRightPopupView;
import com.bramerix.voiceguide.widget.LanguagePopupView;
import com.bramerix.voiceguide.widget.MapInfoPopupView;
import com.bramerix.voiceguide.widget.RoutePopupView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.CoordinateConverter;
import unnamed.Logger;
import unnamed.MusicServiceClient;
import unnamed.PlaybackTimer;
import unnamed.PoiOverlay;
import unnamed.PopupBuilder;
import unnamed.PopupListener;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.UserSessionStore;
import unnamed.ValueJoiner;

/**
 * The activity is its own listener for clicks, the seek bar, location fixes, marker taps, the
 * map's location source and POI search results, so all of those callbacks run here and share its
 * fields.
 */
@Route(path = "/guidetour/map")
public class VoiceGuideMapActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, PoiSearch.OnPoiSearchListener {
    /**
     * Filled from the launch Intent by the router's inject call at the start of initView. It keys
     * both TourApi requests and is passed on to the info popup, the drawer and the voice player.
     */
    @Autowired(name = "tour_city_id")
    public String tourCityId;
    /**
     * Shown as the page title and passed to the drawer; when it is empty a fixed default title is
     * shown instead.
     */
    @Autowired(name = "title")
    public String title;
    /**
     * Loading overlay: the progress bar shows while the requests run, and errorLayout with its
     * refresh text replaces the bar when the guide request fails.
     */
    private RelativeLayout loadingErrorView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView refreshText;


    private RelativeLayout emptyView;
    private TextView stationLabel;


    private LinearLayout titleBar;
    private TextView titleText;
    private DrawerRightPopupView drawerPopup;
    private LanguagePopupView languagePopup;
    private DownLoadPopupView downloadPopup;
    private RoutePopupView routePopup;


    /**
     * Arrow drawn at the end of the title text that shows whether the title popup is open; the
     * popup callbacks and the title click swap the two icons.
     */
    private Drawable pullDownIcon;
    private Drawable pullUpIcon;


    /**
     * The compact and the expanded panel each have their own cover and name views, and
     * showVoiceInfo fills both from the same item.
     */
    private FrescoImageView smallCover;
    private FrescoImageView bigCover;
    private TextView smallNameText;
    private TextView smallContentText;
    private TextView bigNameText;
    private TextView playCountText;


    /**
     * Compact and expanded player panels; the expand and narrow icons swap which one is visible,
     * and both hidden means no voice has been selected.
     */
    private RelativeLayout smallVoicePanel;
    private RelativeLayout bigVoicePanel;
    private ImageView expandIcon;
    private ImageView narrowIcon;


    private MapInfoPopupView mapInfoPopup;
    private ImageView smallPrevButton;
    private ImageView smallPlayButton;
    private ImageView smallNextButton;
    private ImageView bigPrevButton;
    private ImageView bigPlayButton;
    private ImageView bigNextButton;
    private TextView curTimeText;
    private TextView totalTimeText;
    private SeekBar audioSeekBar;
    private Switch voiceSwitch;
    private TextView voiceContentText;


    /**
     * Most facility filters exist as a pair, one in the collapsed (default) bar and one in the
     * expanded bar, and onClick copies the clicked one's selected state onto its twin so the two
     * bars agree. Hotel, park, station, car and exit have a single button each.
     */
    private ImageButton wcDefaultBtn;
    private TextView wcDefaultLabel;
    private ImageButton wcBtn;
    private TextView wcLabel;
    private ImageButton diningDefaultBtn;
    private TextView diningDefaultLabel;
    private ImageButton diningBtn;
    private TextView diningLabel;
    private ImageButton centerDefaultBtn;
    private TextView centerDefaultLabel;
    private ImageButton centerBtn;
    private TextView centerLabel;
    private ImageButton clinicDefaultBtn;
    private TextView clinicDefaultLabel;
    private ImageButton clinicBtn;
    private TextView clinicLabel;
    private ImageButton hotelBtn;
    private TextView hotelLabel;
    private ImageButton parkBtn;
    private TextView parkLabel;
    private ImageButton stationBtn;
    private ImageButton carBtn;
    private TextView carLabel;
    private ImageButton exitBtn;
    private TextView exitLabel;
    /**
     * Only one of the two filter bars is visible at a time; the collapse and expand buttons swap
     * them.
     */
    private Group collapsedGroup;
    private Group expandedGroup;
    private NestedScrollView scrollView;


    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Ring and fill colour of the my-location accuracy circle; a fill alpha of 10 out of 255
     * leaves it almost transparent.
     */
    private static final int locationStrokeColor = Color.argb(180, 3, 145, 255);
    private static final int locationFillColor = Color.argb(10, 0, 0, 180);
    /**
     * Given by the map in activate and cleared in deactivate. A fix reaches the map's location dot
     * only when checkWithinTour passes it to this listener.
     */
    private OnLocationChangedListener locationListener;
    /**
     * Built on the first activate with a one-shot, high-accuracy option; deactivate destroys it
     * and sets it to null.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Latest successful fix, tested against the tour circle and used for the distance toast.
     */
    private LatLng userLatLng;

    /**
     * Built once in setupPulseAnimation and reused for every pulse marker.
     */
    private AnimationSet pulseAnimation;
    /**
     * Animated highlight drawn under the selected voice marker; showPulseAt clears the previous
     * one first, so at most one exists.
     */
    private Marker pulseMarker;

    /**
     * True when every tour item is shown as a plain marker with no route: either there are no
     * routes, or route position -1 was picked. It decides which lists marker taps and returned
     * voice ids search.
     */
    private boolean tourMode = false;
    /**
     * Path of the current route; clearMarkers removes it before another route is drawn.
     */
    private Polyline routeLine;
    private List<LatLng> routeLatLngs;
    /**
     * City ids that already have a marker in addRouteVoiceMarkers, so each city is drawn once.
     */
    private List<Integer> addedCityIds;
    private BasePopupView titlePopup;

    private BasePopupView downloadDialog;
    private BasePopupView routePopupView;
    private BasePopupView drawerPopupView;


    /**
     * Tour header from the guide response. It is null until loaded, and the title toggle and the
     * POI search read it.
     */
    private VoiceInfoBean voiceInfo;
    private List<LanguageBean> languages;
    private List<VoiceRouteBean> routes;
    /**
     * Every voice item of the tour, in response order; routes resolve their ids against these
     * items through cityItemMap.
     */
    private List<VoiceItemBean> tourItems;
    /**
     * Points of the current route's path, in path order.
     */
    private List<VoiceItemBean> routeItems;
    /**
     * Voice items of the current route with repeats removed; routeVoiceMarkers, routeMusic and the
     * zIndex of each route marker all index this list.
     */
    private List<VoiceItemBean> routeVoices;
    /**
     * Tour items that are not voices of the current route. The list is cleared and refilled in
     * place on each route load and is never reassigned, so it is never null. otherVoiceMarkers and
     * otherMusic index it.
     */
    private List<VoiceItemBean> otherItems = new ArrayList<>();


    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private PoiResult poiResult;
    private PoiOverlay poiOverlay;
    /**
     * POI results cached per keyword. Null means not yet searched, so each keyword reaches the
     * search service until it returns results, and later taps reuse the list. otherPois holds any
     * keyword not listed.
     */
    private List<PoiItem> toiletPois;
    private List<PoiItem> diningPois;
    private List<PoiItem> centerPois;
    private List<PoiItem> clinicPois;
    private List<PoiItem> hotelPois;
    private List<PoiItem> parkPois;
    private List<PoiItem> stationPois;
    private List<PoiItem> allPois;
    private List<PoiItem> otherPois;
    /**
     * Keyword of the filter last tapped. It is both the search text and the cache slot, and the
     * empty string stands for the car button.
     */
    private String poiKeyword = "";


    /**
     * playlist is what gets handed to the player: either routeMusic, for prev/next stepping, or a
     * one-item selectedMusic. tourMusic, routeMusic and otherMusic match tourItems, routeVoices
     * and otherItems index for index.
     */
    private ArrayList<Music> playlist, tourMusic, routeMusic, otherMusic;
    /**
     * Option lists kept across route loads; each build clears its list before filling it.
     */
    private ArrayList<MarkerOptions> routeVoiceOptions = new ArrayList<>();
    private ArrayList<MarkerOptions> otherVoiceOptions = new ArrayList<>();
    private ArrayList<MarkerOptions> tourOptions = new ArrayList<>();
    /**
     * A fresh list made on each marker tap or returned voice, so playMusicAt never plays more than
     * one entry.
     */
    private ArrayList<Music> selectedMusic;

    /**
     * Markers as returned by the map for each option list; each one's zIndex is the index of its
     * item.
     */
    private List<Marker> routeVoiceMarkers;
    private List<Marker> otherVoiceMarkers;
    private List<Marker> tourMarkers;

    /**
     * Language id as a string, sent to the voice player and the info popup. It is replaced by the
     * first supported language when the guide loads and by the user's pick after that.
     */
    private String languageId = "3";
    /**
     * voice_id of the item last selected. A 0 coming back from the voice player means there is
     * nothing to play.
     */
    private int currentVoiceId;
    /**
     * Playback position returned by the voice player; anything other than 0 means playback is not
     * restarted here.
     */
    private int musicPosition;
    /**
     * Maps tour_city_id to its item. Route id lists resolve through this map, so the same id
     * always yields the same item instance.
     */
    private Map<Integer, VoiceItemBean> cityItemMap;
    /**
     * Maps voice_id to the listen count shown in the panel; seeded from play_count and raised
     * locally on each play.
     */
    private Map<Integer, Integer> playCounts;
    private MusicServiceClient audioPlayer = null;
    private AudioEventReceiver audioReceiver = null;
    private MapHandler uiHandler = null;
    /**
     * Index into playlist of the entry given to the player; it decides whether prev and next are
     * enabled.
     */
    private int playIndex = 0;
    /**
     * False between onPause and onResume; a resume event from the player redraws the pulse only
     * while this is true.
     */
    private boolean resumed = true;
    /**
     * Marker last highlighted by showPulseAt, used to redraw the pulse when playback resumes.
     */
    private Marker lastMarker = null;
    /**
     * Set while playStep walks over entries with no URL, so onMusicPrepared does not reset
     * repeat in the middle of the walk.
     */
    private boolean isSkipping = false;
    /**
     * Tour radius in kilometres from tour_info; 0 turns the inside-the-area check off. Multiplied
     * by 1000 it gives the metres used for the POI bound and the area circle.
     */
    private double radiusKm;
    /**
     * Tour centre after CoordinateConverter, used for the camera, the area circle and the distance
     * toast.
     */
    private LatLng centerLatLng;

    /**
     * Inject runs first because bindViews reads title and setupPopups reads tourCityId. bindViews
     * then builds the map, popups and player before either request goes out, as both callbacks
     * write into them.
     */
    @Override
    public void initView(final Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_voice_guide_map);
        mapView = (MapView) findViewById(R.id.map);

        ImmersionBar.with(this)
                .titleBar(R.id.ll_title).statusBarDarkFont(true, 0.2f)
                .init();

        bindViews();
        // Fills the drawer with other tours. It runs independently of the guide request, and a
        // failure leaves the drawer empty.
        loadTourList();

        // The MapView lifecycle onCreate and the first guide data request run on the UI thread, as
        // loadGuideData's callback then works on the views and map.
        initMapState(savedInstanceState);

    }

    /**
     * mapView.onCreate must come before the guide request, whose callback moves the camera and
     * adds markers.
     */
    private void initMapState(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        loadGuideData();
    }

    /**
     * Registers the player receiver and the progress handler for as long as the window is
     * attached. onDetachedFromWindow undoes both with the same objects, so these fields must not
     * be replaced in between.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        audioReceiver = new AudioEventReceiver();
        uiHandler = new MapHandler(this); // 创建消息处理器对象
        PlaybackTimer.getInstance().addHandler(uiHandler); // 注册消息处理器
        currentActivity.registerReceiver(audioReceiver,
                new IntentFilter("com.bramerix.musiclib.receiver"));


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PlaybackTimer.getInstance().removeHandler(uiHandler);

        currentActivity.unregisterReceiver(audioReceiver);
    }

    /**
     * Must run after setContentView. The order of the setup calls at the end matters: setupMap
     * creates aMap before setupLocation uses it, and setupPlayerViews obtains audioPlayer, which
     * every play path uses.
     */
    private void bindViews() {
        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (LinearLayout) findViewById(R.id.error);
        refreshText = (TextView) findViewById(R.id.refresh);

        emptyView = (RelativeLayout) findViewById(R.id.empty_view);

        // The empty view stays hidden until a guide response arrives with no model; the overlay
        // covers the screen until then.
        emptyView.setVisibility(View.INVISIBLE);

        loadingErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Retry after a failed load: brings the spinner back, hides the error and sends both
        // requests again.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadTourList();
                loadGuideData();
            }
        });


        titleBar = (LinearLayout) findViewById(R.id.ll_title);
        titleText = (TextView) findViewById(R.id.title);
        // Falls back to a fixed title when the router supplied none.
        titleText.setText(TextUtils.isEmpty(title) ? "景区地图" : title);
        findViewById(R.id.rl_title).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_location).setOnClickListener(this);
        findViewById(R.id.iv_route).setOnClickListener(this);
        findViewById(R.id.ib_journey).setOnClickListener(this);
        wcDefaultBtn = (ImageButton) findViewById(R.id.ib_wc_default);
        wcDefaultLabel = (TextView) findViewById(R.id.tv_wc_default);
        wcDefaultBtn.setOnClickListener(this);
        wcBtn = (ImageButton) findViewById(R.id.ib_wc);
        wcLabel = (TextView) findViewById(R.id.tv_wc);
        wcBtn.setOnClickListener(this);
        diningDefaultBtn = (ImageButton) findViewById(R.id.ib_dining_default);
        diningDefaultLabel = (TextView) findViewById(R.id.tv_dining_default);
        diningDefaultBtn.setOnClickListener(this);
        diningBtn = (ImageButton) findViewById(R.id.ib_dining);
        diningLabel = (TextView) findViewById(R.id.tv_dining);
        diningBtn.setOnClickListener(this);
        centerDefaultBtn = (ImageButton) findViewById(R.id.ib_center_default);
        centerDefaultLabel = (TextView) findViewById(R.id.tv_center_default);
        centerDefaultBtn.setOnClickListener(this);
        centerBtn = (ImageButton) findViewById(R.id.ib_center);
        centerLabel = (TextView) findViewById(R.id.tv_center);
        centerBtn.setOnClickListener(this);
        clinicDefaultBtn = (ImageButton) findViewById(R.id.ib_clinic_default);
        clinicDefaultLabel = (TextView) findViewById(R.id.tv_clinic_default);
        clinicDefaultBtn.setOnClickListener(this);
        clinicBtn = (ImageButton) findViewById(R.id.ib_clinic);
        clinicBtn.setOnClickListener(this);
        clinicLabel = (TextView) findViewById(R.id.tv_clinic);
        hotelBtn = (ImageButton) findViewById(R.id.ib_hotel);
        hotelBtn.setOnClickListener(this);
        hotelLabel = (TextView) findViewById(R.id.tv_hotel);
        parkBtn = (ImageButton) findViewById(R.id.ib_park);
        parkBtn.setOnClickListener(this);
        parkLabel = (TextView) findViewById(R.id.tv_park);
        stationBtn = (ImageButton) findViewById(R.id.ib_station);
        stationBtn.setOnClickListener(this);
        stationLabel = (TextView) findViewById(R.id.tv_station);
        carBtn = (ImageButton) findViewById(R.id.ib_car);
        carBtn.setOnClickListener(this);
        carLabel = (TextView) findViewById(R.id.tv_car);
        exitBtn = (ImageButton) findViewById(R.id.ib_exit);
        exitBtn.setOnClickListener(this);
        exitLabel = (TextView) findViewById(R.id.tv_exit);
        // ib_expanded and ib_collapsed swap the two filter bar groups in onClick.
        findViewById(R.id.ib_expanded).setOnClickListener(this);
        findViewById(R.id.ib_collapsed).setOnClickListener(this);
        collapsedGroup = (Group) findViewById(R.id.group_collapsed);
        expandedGroup = (Group) findViewById(R.id.group_expanded);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        setupMap();
        setupPulseAnimation();
        setupPopups();
        setupLocation();
        setupPlayerViews();
    }

    /**
     * The null guard sets up the map and its POI overlay only once, even if this is called again.
     * Marker taps go to onMarkerClick. Rotation stays on while tilt is off.
     */
    private void setupMap() {
        if (aMap == null) {

            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(this);
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false); //控制缩放的加减号
            uiSettings.setCompassEnabled(false);
            uiSettings.setLogoBottomMargin(-50);//隐藏高德logo
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            uiSettings.setRotateGesturesEnabled(true);

            // POI overlay bound to this map; the filter buttons fill it and clear it.
            poiOverlay = new PoiOverlay(this, aMap);
        }
    }

    /**
     * Pulse effect for the selected marker: over 1500 ms the icon fades from full opacity to 30
     * percent and grows to 1.8 times its size. Both animations repeat forever (repeat count -1),
     * and the set shares one linear interpolator.
     */
    private void setupPulseAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.glAnimation.setRepeatCount(-1);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.glAnimation.setRepeatCount(-1);

        pulseAnimation = new AnimationSet(true);
        pulseAnimation.addAnimation(alphaAnimation);
        pulseAnimation.addAnimation(scaleAnimation);
        pulseAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Creates every popup once. mapInfoPopup needs tourCityId, so this runs after injection. The
     * language popup is built before the info popup, whose language button toggles it.
     */
    private void setupPopups() {
        languagePopup = new LanguagePopupView(this);
        languagePopup.setOnItemClickListener(this::selectLanguage);
        BasePopupView languagePopupView = new PopupBuilder.Builder(this).asCustom(languagePopup);
        mapInfoPopup = new MapInfoPopupView(this, tourCityId);
        mapInfoPopup.setOnLanguageClickListener(() -> {
            toggleView(languagePopupView);
        });
        mapInfoPopup.setOnDownLoadClickListener(this::toggleDownloadPopup);
        mapInfoPopup.setOnAudioListClickListenner(this::openVoicePlayer);
        // Each arrow gets bounds before use, since setCompoundDrawables does not size the drawable
        // itself and draws nothing without bounds.
        pullDownIcon = getResources().getDrawable(R.mipmap.ic_voice_pull_down);
        pullDownIcon.setBounds(0, 0, pullDownIcon.getMinimumWidth(), pullDownIcon.getMinimumHeight());
        pullUpIcon = getResources().getDrawable(R.mipmap.ic_voice_pull_up);
        pullUpIcon.setBounds(0, 0, pullDownIcon.getMinimumWidth(), pullDownIcon.getMinimumHeight());
        // The title popup hangs under the title bar, dims the rest of the screen and does not
        // close on outside touches. Its callbacks keep the arrow in step however the popup opens
        // or closes.
        titlePopup = new PopupBuilder.Builder(this).atView(titleBar)
                .setHasShadowBg(true).setDismissOnTouchOutside(false).setPopupCallback(new PopupListener() {
                    @Override
                    public void onShow() {
                        titleText.setCompoundDrawables(null, null, pullUpIcon, null);
                    }

                    @Override
                    public void onDismiss() {
                        titleText.setCompoundDrawables(null, null, pullDownIcon, null);
                    }
                }).asCustom(mapInfoPopup);
        String downloadTitle = getString(R.string.voice_map_pop_download_title);
        String downloadContent = getString(R.string.voice_map_pop_download_content);
        String cancelText = getString(R.string.cancel);
        String confirmText = getString(R.string.voice_map_pop_download_confirm);
        // Route list popup; picking an item calls selectRoute with the item's position.
        routePopup = new RoutePopupView(this);
        routePopupView = new PopupBuilder.Builder(this).asCustom(routePopup);
        routePopup.setOnItemClickListener(this::selectRoute);
        drawerPopup = new DrawerRightPopupView(this);
        // Drawer that slides in from the right and lists other tours once loadTourList delivers
        // them.
        drawerPopupView = new PopupBuilder.Builder(this).setPopupPosition(PopupPosition.Right).setHasStatusBarShadow(false).asCustom(drawerPopup);
        downloadPopup = new DownLoadPopupView(this);
        downloadDialog = new PopupBuilder.Builder(this).asCustom(downloadPopup);
    }

    /**
     * Stores the picked language as a string id and passes it to the info popup. The position
     * indexes languages, which is the list handed to the language popup in applyTourInfo, so the
     * two stay aligned.
     */
    private void selectLanguage(int position) {
        languageId = "" + languages.get(position).language_id;
        mapInfoPopup.setLanguageId(languageId);
        Logger.logInfo("语言id为： " + languageId + "languageInfo === " + JSON.toJSONString(languages));
    }

    /**
     * Shows a hidden popup or dismisses a shown one.
     */
    private static void toggleView(BasePopupView dialog) {
        if (dialog.isShow()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Same show-or-dismiss toggle as toggleView, applied to the download dialog.
     */
    private void toggleDownloadPopup() {
        if (downloadDialog.isShow()) {
            downloadDialog.dismiss();
        } else {
            downloadDialog.show();
        }
    }

    /**
     * Opens the full voice player with the current tour, language, voice and the player's
     * position. Request code 2 brings the result back through onActivityResult.
     */
    private void openVoicePlayer() {
        Router.getInstance().build("/voice/play")
                .withString("tourCityId", tourCityId)
                .withString("languageId", languageId)
                .withInt("voiceId", currentVoiceId)
                .withInt("MusPosition", audioPlayer.getCurrentPosition())
                .navigation(this, 2);
    }

    /**
     * Position -1 stands for the whole tour without a route. Playback stops and playIndex resets
     * because indexes into the old lists do not apply to the new ones. The old markers and path
     * are removed before loadRoute adds the new ones.
     */
    private void selectRoute(int position) {
        playIndex = 0;
        audioPlayer.stop();
        tourMode = position ==  - 1;
        clearMarkers();
        loadRoute(position);
    }

    /**
     * Result of the voice player opened with request code 2: the voice it ended on and its
     * position. A voice id of 0, including a missing extra, leaves the map as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            currentVoiceId = data.getIntExtra("voiceId", 0);
            musicPosition = data.getIntExtra("MusPosition", 0);
            if (currentVoiceId == 0) return;

            playVoiceById(currentVoiceId, musicPosition);
        }
    }

    /**
     * Finds the marker for a voice id. It first finds the item's index, then the marker whose
     * zIndex equals that index, searching the tour lists in tour mode, otherwise the route voices
     * and then the other items; a later match replaces an earlier one. If no marker is found, the
     * player panels are hidden. The route branch shows the panel without calling startPlayback;
     * the other branches restart playback only when musicPosition is 0.
     */
    private void playVoiceById(int voiceId, int musicPosition) {
        selectedMusic = new ArrayList<>();
        Marker marker = null;
        int musicIndex = 0;
        if (tourMode) {
            for (int i = 0; i < tourItems.size(); i++) {
                if (tourItems.get(i).voice_id == voiceId) {
                    for (int j = 0; j < tourMarkers.size(); j++) {
                        // getZIndex returns a float, and comparing it with a small whole-number
                        // index is exact.
                        if (tourMarkers.get(j).getZIndex() == i) {
                            marker = tourMarkers.get(j);
                            musicIndex = i;
                        }
                    }
                }
            }
            if (marker == null) {
                if (voiceId != 0) {
                    smallVoicePanel.setVisibility(View.GONE);
                    bigVoicePanel.setVisibility(View.GONE);
                }
                return;
            }
            moveCameraTo(marker);
            logPlaylists(tourItems, tourMusic);
            playMusicAt(tourMusic, musicIndex, marker, musicPosition);
        } else {
            for (int i = 0; i < routeVoices.size(); i++) {
                if (routeVoices.get(i).voice_id == voiceId) {
                    for (int j = 0; j < routeVoiceMarkers.size(); j++) {
                        if (routeVoiceMarkers.get(j).getZIndex() == i) {
                            marker = routeVoiceMarkers.get(j);
                            musicIndex = i;
                        }
                    }
                }
            }
            for (int i = 0; i < otherItems.size(); i++) {
                if (otherItems.get(i).voice_id == voiceId) {
                    for (int j = 0; j < otherVoiceMarkers.size(); j++) {
                        if (otherVoiceMarkers.get(j).getZIndex() == i) {
                            marker = otherVoiceMarkers.get(j);
                            musicIndex = i;
                        }
                    }
                }
            }


            if (marker == null) {
                if (voiceId != 0) {
                    smallVoicePanel.setVisibility(View.GONE);
                    bigVoicePanel.setVisibility(View.GONE);
                }
                return;
            }
            // A route voice makes routeMusic the playlist, so prev and next can walk the route.
            // The voice is counted and shown, but playback is not restarted.
            if (routeVoiceMarkers.contains(marker)) {
                moveCameraTo(marker);
                logPlaylists(routeVoices, routeMusic);
                Logger.logDebug("当前的语音列表为： " + routeMusic.size());
                // An entry with no audio URL only shows a toast; playlist and playIndex keep their
                // earlier values.
                if (!TextUtils.isEmpty(routeMusic.get(musicIndex).getUrl())) {
                    playIndex = musicIndex;
                    playlist = routeMusic;
                    showPlayerPanel();
                    incrementPlayCount(currentVoiceId);
                    submitPlayCount(currentVoiceId);
                    showVoiceInfo(routeVoices.get(musicIndex));
                    showPulseAt(marker);

                } else {
                    ToastUtils.show(getString(R.string.voice_map_toast_no_voice));
                }
            } else if (otherVoiceMarkers.contains(marker)) {
                moveCameraTo(marker);
                logPlaylists(otherItems, otherMusic);
                showVoiceInfo(otherItems.get(musicIndex));
                playMusicAt(otherMusic, musicIndex, marker, musicPosition);
            }
        }
    }

    /**
     * Removes the markers of all three sets and the route path. Each list is checked for null
     * because only some sets have been built in the current mode.
     */
    private void clearMarkers() {
        if (tourMarkers != null && tourMarkers.size() > 0) for (Marker marker : tourMarkers) {
            marker.remove();
        }
        if (routeVoiceMarkers != null && routeVoiceMarkers.size() > 0) for (Marker marker : routeVoiceMarkers) {
            marker.remove();
        }
        if (otherVoiceMarkers != null && otherVoiceMarkers.size() > 0) for (Marker marker : otherVoiceMarkers) {
            marker.remove();
        }
        if (routeLine != null) {
            routeLine.remove();
        }
    }

    /**
     * The activity acts as the map's location source, so activate, deactivate and the fixes all
     * pass through this class. The my-location layer starts off and is turned on only by the
     * location button.
     */
    private void setupLocation() {
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(false);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps_point));
        style.strokeColor(locationStrokeColor);
        style.strokeWidth(5);
        style.radiusFillColor(locationFillColor);
        aMap.setMyLocationStyle(style);
    }

    /**
     * Fills both panels with the item's cover, name and text and shows its count from playCounts,
     * so playCounts must hold the item's voice_id.
     */
    private void showVoiceInfo(VoiceItemBean selectedItem) {
        smallCover.setImageURI(selectedItem.image);
        bigCover.setImageURI(selectedItem.image);
        smallNameText.setText(selectedItem.name);
        bigNameText.setText(selectedItem.name);
        smallContentText.setText(selectedItem.description);
        // Two ideographic spaces indent the first line; a null or empty description leaves just
        // the indent.
        voiceContentText.setText("\u3000\u3000" + (TextUtils.isEmpty(selectedItem.description) ? "" : selectedItem.description));
        int playCount = playCounts.get(selectedItem.voice_id);
        String playCountInfo = String.format(getString(R.string.voice_guide_listen_count), "" + playCount);
        playCountText.setText(playCountInfo);
    }

    /**
     * Gets the shared player client and turns shuffle off at start; the voice switch later sets
     * shuffle from its checked state. The prev and next buttons of both panels call playStep, and
     * both play buttons call togglePlayPause.
     */
    private void setupPlayerViews() {
        audioPlayer = MusicServiceClient.getInstance(currentActivity);
        audioPlayer.setShuffle(false);
        smallCover = (FrescoImageView) findViewById(R.id.fv_cover_small);
        bigCover = (FrescoImageView) findViewById(R.id.fv_cover_big);
        smallNameText = (TextView) findViewById(R.id.tv_music_small_name);
        smallContentText = (TextView) findViewById(R.id.tv_music_small_content);
        bigNameText = (TextView) findViewById(R.id.tv_music_big_name);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        findViewById(R.id.tv_error).setOnClickListener(this);
        expandIcon = (ImageView) findViewById(R.id.iv_expand);
        narrowIcon = (ImageView) findViewById(R.id.iv_narrow);
        smallVoicePanel = (RelativeLayout) findViewById(R.id.rl_voice_small);
        bigVoicePanel = (RelativeLayout) findViewById(R.id.rl_voice_big);
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallVoicePanel.setVisibility(View.GONE);
                bigVoicePanel.setVisibility(View.VISIBLE);
            }
        });
        narrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallVoicePanel.setVisibility(View.VISIBLE);
                bigVoicePanel.setVisibility(View.GONE);
            }
        });
        // The empty listener makes the expanded panel consume taps, so they do not fall through to
        // the map beneath it.
        bigVoicePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        smallPrevButton = (ImageView) findViewById(R.id.iv_pre_small);
        smallPlayButton = (ImageView) findViewById(R.id.iv_play_small);
        smallNextButton = (ImageView) findViewById(R.id.iv_next_small);
        smallPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStep(-1);
            }
        });
        smallPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        smallNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStep(1);
            }
        });
        bigPrevButton = (ImageView) findViewById(R.id.iv_pre_big);
        bigPlayButton = (ImageView) findViewById(R.id.iv_play_big);
        bigNextButton = (ImageView) findViewById(R.id.iv_next_big);
        // Starting state of the big panel's buttons; showPlayerPanel and playStep reset them from
        // playIndex.
        bigPrevButton.setEnabled(false);
        bigNextButton.setEnabled(true);
        bigPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStep(-1);
            }
        });
        bigPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        bigNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStep(1);
            }
        });
        curTimeText = (TextView) findViewById(R.id.cur_time);
        totalTimeText = (TextView) findViewById(R.id.total_time);
        audioSeekBar = (SeekBar) findViewById(R.id.audio_seek_bar);
        // Removes the seek bar's default padding.
        audioSeekBar.setPadding(0, 0, 0, 0);
        audioSeekBar.setOnSeekBarChangeListener(this);
        voiceSwitch = (Switch) findViewById(R.id.switch_voice);
        voiceContentText = (TextView) findViewById(R.id.tv_voice_content);

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioPlayer.setShuffle(isChecked);
            }
        });

        // Lets a long description scroll inside its TextView.
        voiceContentText.setMovementMethod(ScrollingMovementMethod.getInstance());


    }

    /**
     * A marker's zIndex is its index in the list it was built from. In tour mode only tour markers
     * play. Otherwise, a route marker plays within the whole route playlist starting at its index,
     * and any other voice marker plays alone. Taps on markers in none of these lists do nothing.
     * Returning true stops the map's own marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int musicIndex = (int) marker.getZIndex();
        selectedMusic = new ArrayList<>();
        if (tourMode) {
            if (tourMarkers.contains(marker)) {
                moveCameraTo(marker);
                logPlaylists(tourItems, tourMusic);
                playMusicAt(tourMusic, musicIndex, marker, 0);
            }
        } else {
            if (routeVoiceMarkers.contains(marker)) {
                moveCameraTo(marker);
                logPlaylists(routeVoices, routeMusic);
                Logger.logDebug("当前的语音列表为： " + routeMusic.size());
                // Route entries without audio only show a toast and leave the current playback
                // running.
                if (!TextUtils.isEmpty(routeMusic.get(musicIndex).getUrl())) {
                    playIndex = musicIndex;
                    playlist = routeMusic;
                    startPlayback();
                    currentVoiceId = routeVoices.get(musicIndex).voice_id;
                    showVoiceInfo(routeVoices.get(musicIndex));
                    showPulseAt(marker);

                } else {
                    ToastUtils.show(getString(R.string.voice_map_toast_no_voice));
                }
            } else if (otherVoiceMarkers.contains(marker)) {
                moveCameraTo(marker);
                logPlaylists(otherItems, otherMusic);
                showVoiceInfo(otherItems.get(musicIndex));
                playMusicAt(otherMusic, musicIndex, marker, 0);
            }
        }
        return true;
    }

    /**
     * Animates the camera to the marker's position, keeping the current zoom.
     */
    private void moveCameraTo(Marker marker) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(marker.getPosition());
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Debug output only: logs the city ids of the items and the music ids of the matching
     * playlist.
     */
    private void logPlaylists(List<VoiceItemBean> routeVoices, ArrayList<Music> routeMusic) {
        for (VoiceItemBean item : routeVoices) {
            Logger.logDebug("当前路线上的tour_city_id有： " + item.tour_city_id);
        }
        for (Music music : routeMusic) {
            Logger.logDebug("当前路线上的music_id有： " + music.getMusicId());
        }
    }

    /**
     * Plays one entry as a single-item playlist, so playIndex is 0 and previous/next are both
     * disabled. Voice info and currentVoiceId are read at the same index from the items the music
     * list was built from (tourItems for tourMusic, else otherItems).
     */
    private void playMusicAt(ArrayList<Music> musicList, int musicIndex, Marker marker, int musicPosition) {
        // A null or empty list shows the general play error. An entry without a URL shows the
        // no-voice toast, and playback stays as it was.
        if (musicList != null && musicList.size() > 0) {
            Music selectedMusicInfo = musicList.get(musicIndex);
            if (selectedMusicInfo != null && !TextUtils.isEmpty(selectedMusicInfo.getUrl())) {
                selectedMusic.add(selectedMusicInfo);
                playlist = selectedMusic;
                playIndex = 0;
                // The identity of the list decides which item list matches it: tourMusic pairs
                // with tourItems, and any other list, here otherMusic, pairs with otherItems.
                List<VoiceItemBean> items = musicList == tourMusic ? tourItems : otherItems;
                currentVoiceId = items.get(musicIndex).voice_id;
                showVoiceInfo(items.get(musicIndex));
                showPulseAt(marker);
                // Position 0 means a fresh start. Any other value leaves the player as it is and
                // only refreshes the panel and the count.
                if (musicPosition == 0) {
                    startPlayback();
                } else {
                    showPlayerPanel();
                    incrementPlayCount(currentVoiceId);
                    submitPlayCount(currentVoiceId);
                }

            } else {
                ToastUtils.show(getString(R.string.voice_map_toast_no_voice));
            }
        } else {
            ToastUtils.show(getString(R.string.voice_error_play));
        }

    }


    //////////// 数据加载 /////////////////
    private void loadGuideData() {
        // Fetches the guide for tourCityId and builds everything from it. The header comes first,
        // then the item map and counts, then the routes, because routes resolve their ids through
        // the map. With routes, the first route is loaded and tourMode is left as it was; without
        // routes, the whole tour is shown in tour mode. The overlay hides on any success.
        TourApi.getVoiceGuide(tourCityId, new ApiCallback<VoiceGuideModel>() {
            @Override
            public void onSuccess(VoiceGuideModel model) {
                super.onSuccess(model);
                // A null model shows the empty view. A model with no tour items leaves the map
                // with no markers.
                if (model != null) {
                    voiceInfo = model.tour_info;
                    routes = model.route_info;
                    tourItems = model.tour_list;
                    if (voiceInfo != null) applyTourInfo();
                    if (tourItems != null && tourItems.size() > 0) {
                        buildItemMap();
                        buildPlayCounts();
                        if (routes != null && routes.size() > 0) {
                            buildRoutes();
                            tourMusic = toMusicList(tourItems);
                            // The first route (index 0) is shown by default.
                            loadRoute(0);
                        } else {
                            tourMusic = toMusicList(tourItems);
                            loadRoute(-1);
                            tourMode = true;
                        }
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                loadingErrorView.setVisibility(View.GONE);

            }

            // Failure swaps the spinner for the error layout, whose refresh text retries.
            @Override
            public void onError(HttpException e) {
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadTourList() {
        // Fetches tours for the drawer. A result with items fills the drawer; an empty result or a
        // failure leaves it unchanged, so the journey button then shows the no-tour toast.
        TourApi.getVoiceTour(tourCityId, new ApiCallback<VoiceTourModel>() {
            @Override
            public void onListSuccess(List<VoiceTourModel> result) {
                super.onListSuccess(result);
                if (result != null && result.size() > 0) {
                    drawerPopup.setData(result, tourCityId, title);
                }
            }

            @Override
            public void onError(HttpException e) {

            }
        });
    }

    private void submitPlayCount(int voiceId) {
        // Reports one play of the voice to the server. The count it returns is only logged; the
        // local count in playCounts is raised separately by incrementPlayCount.
        TourApi.requestVoice("" + voiceId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Logger.logDebug("提交成功！当前播放次数为： " + result);
            }

            @Override
            public void onError(HttpException e) {
                Logger.logDebug("提交失败！error： " + e.toString());
                e.printStackTrace();
            }
        });
    }

    /**
     * Applies the tour header. It stores the radius, converts the centre to map coordinates using
     * the header's coordinate type, and jumps the camera there at zoom 16 with no tilt or bearing.
     * The first supported language becomes the default, and the title popup opens once the info is
     * in.
     */
    private void applyTourInfo() {
        if (voiceInfo != null) {
            radiusKm = voiceInfo.radius;
            int coordinate = voiceInfo.coordinate;
            LatLng latLng = new LatLng(voiceInfo.latitude, voiceInfo.longitude);
            centerLatLng = CoordinateConverter.convert(this, latLng, coordinate);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(centerLatLng, 16, 0, 0));
            aMap.moveCamera(cameraUpdate);
            mapInfoPopup.setData(voiceInfo);
            languages = voiceInfo.support_language;
            if (languages != null && languages.size() > 0) {
                languageId = "" + languages.get(0).language_id;
                mapInfoPopup.setLanguageId("" + languages.get(0).language_id);
                languagePopup.setData(languages);
            }
            titlePopup.show();
            downloadPopup.setVoiceInfo(voiceInfo);
        }
    }

    /**
     * Later items with the same tour_city_id replace earlier ones, so each city maps to the last
     * item that carries its id.
     */
    private void buildItemMap() {
        cityItemMap = new HashMap<>();
        for (int i = 0; i < tourItems.size(); i++)
            cityItemMap.put(tourItems.get(i).tour_city_id, tourItems.get(i));
    }

    /**
     * The same rule holds for voice_id: a repeated id keeps the last item's play_count.
     */
    private void buildPlayCounts() {
        playCounts = new HashMap<>();
        for (VoiceItemBean item : tourItems) {
            playCounts.put(item.voice_id, item.play_count);
        }
    }

    /**
     * Maps ids to items in the given order and keeps repeats; an id missing from cityItemMap
     * yields a null entry.
     */
    private List<VoiceItemBean> resolveItemsByIds(List<Integer> cityIds) {
        List<VoiceItemBean> items = new ArrayList<>();
        for (int i = 0; i < cityIds.size(); i++) {
            items.add(cityItemMap.get(cityIds.get(i)));
        }
        return items;
    }

    /**
     * Sets each route's text from its path points' names and hands the routes to the route popup;
     * cityItemMap must be built first.
     */
    private void buildRoutes() {
        for (int j = 0; j < routes.size(); j++) {
            List<VoiceItemBean> items = resolveItemsByIds(routes.get(j).points);

            routes.get(j).route_content = joinItemNames(items);
        }
        routePopup.setData(routes);
    }

    /**
     * Joins the names with "--": [A, B, C] gives "A--B--C", a single item gives just its name, and
     * an empty list gives an empty string.
     */
    private String joinItemNames(List<VoiceItemBean> items) {
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < items.size(); j++) {
            if (j == items.size() - 1) {
                builder.append(items.get(j).name);
            } else {
                builder.append(items.get(j).name);
                builder.append("--");
            }
        }
        return builder.toString();
    }

    /**
     * Index -1 shows every tour item. Any other index draws that route's path, splits the tour
     * into route voices and the rest, and builds markers and music for both halves. The markers
     * and the music come from the same lists in the same order, which keeps their indexes aligned.
     */
    private void loadRoute(int index) {
        if (index == -1) {
            showAllTourMarkers();
        } else {
            routeItems = resolveItemsByIds(routes.get(index).points);
            drawRoutePath();
            // A city named twice among the voices is one item: it is kept once, so an index into
            // routeVoices is also one into the route's markers and music.
            routeVoices = new ArrayList<>(new LinkedHashSet<>(resolveItemsByIds(routes.get(index).voices)));
            // otherItems is refilled in place, and removeAll drops every tour item found in
            // routeVoices.
            otherItems.clear();
            otherItems.addAll(tourItems);
            otherItems.removeAll(routeVoices);
            addRouteVoiceMarkers();
            addOtherMarkers();
            routeMusic = toMusicList(routeVoices);
            otherMusic = toMusicList(otherItems);
        }
    }

    /**
     * Adds a plain marker for every tour item, with zIndex set to its index in tourItems. With no
     * items nothing is added, and tourMarkers keeps its previous value.
     */
    private void showAllTourMarkers() {
        tourOptions.clear();
        if (tourItems != null && tourItems.size() > 0) {
            for (int i = 0; i < tourItems.size(); i++) {
                int coordinate = tourItems.get(i).coordinate;
                LatLng latLng = CoordinateConverter.convert(this, new LatLng(tourItems.get(i).latitude, tourItems.get(i).longitude), coordinate);
                MarkerOptions mo = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromView(createNodeMarkerView(-1, false)))
                        .zIndex(i);
                tourOptions.add(mo);
            }
            // Passing true asks the map to bring the new markers into view.
            tourMarkers = aMap.addMarkers(tourOptions, true);
        }
    }

    /**
     * Converts each path point using its own coordinate type and joins the points in path order
     * with a line of width 10.
     */
    private void drawRoutePath() {
        routeLatLngs = new ArrayList<>();
        for (int i = 0; i < routeItems.size(); i++) {
            int coordinate = routeItems.get(i).coordinate;
            LatLng latLng = CoordinateConverter.convert(this, new LatLng(routeItems.get(i).latitude, routeItems.get(i).longitude), coordinate);
            routeLatLngs.add(latLng);
        }
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(routeLatLngs).width(10)
                .color(ContextCompat.getColor(this, R.color.color_4EE7FF)));
    }

    /**
     * One marker per city. zIndex keeps the marker's routeVoices index, so lookups hit the right
     * voice. Only voices that are also path points get a number: with voices [P1, X, P2] where P1
     * and P2 are on the path, the labels are 1, none, 2.
     */
    private void addRouteVoiceMarkers() {
        routeVoiceOptions.clear();
        addedCityIds = new ArrayList<>();
        int labelNum = 0;
        for (int i = 0; i < routeVoices.size(); i++) {
            if (!addedCityIds.contains(routeVoices.get(i).tour_city_id)) {
                MarkerOptions mo;
                int coordinate = routeVoices.get(i).coordinate;
                LatLng latLng = CoordinateConverter.convert(this, new LatLng(routeVoices.get(i).latitude, routeVoices.get(i).longitude), coordinate);
                // Items from cityItemMap are shared instances, so a voice that is also a path
                // point matches its path entry here.
                if (routeItems.contains(routeVoices.get(i))) {
                    labelNum++;
                    mo = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromView(createNodeMarkerView(labelNum, true)))
                            .zIndex(i);
                } else {
                    mo = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromView(createNodeMarkerView(labelNum, false)))
                            .zIndex(i);
                }
                addedCityIds.add(routeVoices.get(i).tour_city_id);
                routeVoiceOptions.add(mo);
            }
        }
        routeVoiceMarkers = aMap.addMarkers(routeVoiceOptions, true);
    }

    /**
     * Adds plain markers for items off the route, with zIndex set to their index in otherItems.
     * Passing false keeps the camera where the route markers put it.
     */
    private void addOtherMarkers() {
        otherVoiceOptions.clear();
        for (int i = 0; i < otherItems.size(); i++) {
            int coordinate = otherItems.get(i).coordinate;
            LatLng latLng = CoordinateConverter.convert(this, new LatLng(otherItems.get(i).latitude, otherItems.get(i).longitude), coordinate);

            MarkerOptions mo = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromView(createNodeMarkerView(-1, false)))
                    .zIndex(i);
            otherVoiceOptions.add(mo);
        }
        otherVoiceMarkers = aMap.addMarkers(otherVoiceOptions, false);
    }

    /**
     * One Music per item, in the items' order, as a marker's zIndex indexes both lists. The Music id
     * is the voice_id as a string and is parsed back to int when counting.
     */
    private ArrayList<Music> toMusicList(List<VoiceItemBean> voiceItems) {
        ArrayList<Music> list = new ArrayList<>();
        for (VoiceItemBean item : voiceItems) {
            Music music = new Music();
            music.setMusicId("" + item.voice_id);
            music.setUrl(item.voice_url);
            list.add(music);
        }
        return list;
    }

    /**
     * Replaces any previous pulse with a new animated marker under the chosen one; a zIndex of -2
     * keeps it below item markers, whose zIndex is 0 or more. It then centres the camera on the
     * marker and records it in lastMarker for resume.
     */
    private void showPulseAt(Marker mark) {
        clearPulse();
        pulseMarker = aMap.addMarker(new MarkerOptions().position(mark.getPosition()).zIndex(-2).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_circle_88)));
        pulseMarker.setAnimation(pulseAnimation);
        pulseMarker.startAnimation();
        moveCameraTo(mark);
        lastMarker = mark;
    }

    /**
     * Destroys the pulse marker if one has been made.
     */
    private void clearPulse() {
        if (pulseMarker != null) {
            pulseMarker.destroy();
        }
    }


    /**
     * Inflates the view that becomes a marker bitmap. Route points get the blue icon with their
     * number; everything else gets the plain icon with the number hidden, so position has no
     * effect when isRoutable is false.
     */
    private View createNodeMarkerView(int position, boolean isRoutable) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_node_marker, null);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        ImageView ivMark = (ImageView) view.findViewById(R.id.iv_marker);
        if (isRoutable) {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("" + position);
            ivMark.setImageResource(R.mipmap.ic_marker_default_blue);
        } else {
            tvNum.setVisibility(View.GONE);
            ivMark.setImageResource(R.mipmap.ic_marker_other);
        }

        return view;
    }


    /**
     * Handles every view that uses this activity as its click listener. Filter cases set
     * poiKeyword before calling toggleFilter, because loading reads the keyword. Paired cases then
     * copy the clicked button's new state onto its twin in the other bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                // Enabling the my-location layer makes the map call activate, which builds the
                // location client on first use; startLocation then requests a fresh fix, since the
                // client's option is one-shot.
                aMap.setMyLocationEnabled(true);
                locationClient.startLocation();
                break;
            case R.id.back:
                // Stops any playing audio before the page closes.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                finish();

                break;
            case R.id.rl_title:
                // Ignored until the guide header has loaded.
                if (voiceInfo != null) {
                    if (titlePopup.isShow()) {
                        titleText.setCompoundDrawables(null, null, pullDownIcon, null);
                        titlePopup.dismiss();
                    } else {
                        titleText.setCompoundDrawables(null, null, pullUpIcon, null);
                        titlePopup.show();
                    }
                }
                break;
            case R.id.ib_journey:
                // The drawer opens only after loadTourList has given it tours.
                if (drawerPopup.getData() != null && drawerPopup.getData().size() > 0) {
                    drawerPopupView.show();
                } else {
                    ToastUtils.show(getString(R.string.toast_no_tour));
                }
                break;
            case R.id.iv_route:
                if (routes != null && routes.size() > 0) {
                    routePopupView.show();
                } else {
                    ToastUtils.show(getString(R.string.toast_no_route));
                }
                break;
            case R.id.ib_wc_default:
                poiKeyword = "Public Toilet";
                toggleFilter(wcDefaultBtn, wcDefaultLabel);
                wcBtn.setSelected(wcDefaultBtn.isSelected());
                wcLabel.setSelected(wcDefaultBtn.isSelected());
                break;
            case R.id.ib_wc:
                poiKeyword = "Public Toilet";
                toggleFilter(wcBtn, wcLabel);
                wcDefaultBtn.setSelected(wcBtn.isSelected());
                wcDefaultLabel.setSelected(wcBtn.isSelected());
                break;
            case R.id.ib_dining_default:
                // Keywords must match the strings tested in loadPoiForFilter and cachePoiResults
                // exactly, non-breaking spaces included, or the results land in the otherPois
                // slot.
                poiKeyword = "Food\u00a0&\u00a0Beverages";
                toggleFilter(diningDefaultBtn, diningDefaultLabel);
                diningBtn.setSelected(diningDefaultBtn.isSelected());
                diningLabel.setSelected(diningDefaultBtn.isSelected());
                break;
            case R.id.ib_dining:
                poiKeyword = "Food\u00a0&\u00a0Beverages";
                toggleFilter(diningBtn, diningLabel);
                diningDefaultBtn.setSelected(diningBtn.isSelected());
                diningDefaultLabel.setSelected(diningBtn.isSelected());
                break;
            case R.id.ib_center_default:
                poiKeyword = "Information Centre|Service Centre|Park Box Office";
                toggleFilter(centerDefaultBtn, centerDefaultLabel);
                centerBtn.setSelected(centerDefaultBtn.isSelected());
                centerLabel.setSelected(centerDefaultBtn.isSelected());
                break;
            case R.id.ib_center:
                poiKeyword = "Information Centre|Service Centre|Park Box Office";
                toggleFilter(centerBtn, centerLabel);
                centerDefaultBtn.setSelected(centerBtn.isSelected());
                centerDefaultLabel.setSelected(centerBtn.isSelected());
                break;
            case R.id.ib_clinic_default:
                poiKeyword = "Clinic";
                toggleFilter(clinicDefaultBtn, clinicDefaultLabel);
                clinicBtn.setSelected(clinicDefaultBtn.isSelected());
                clinicLabel.setSelected(clinicDefaultBtn.isSelected());
                break;
            case R.id.ib_clinic:
                poiKeyword = "Clinic";
                toggleFilter(clinicBtn, clinicLabel);
                clinicDefaultBtn.setSelected(clinicBtn.isSelected());
                clinicDefaultLabel.setSelected(clinicBtn.isSelected());
                break;
            case R.id.ib_hotel:
                poiKeyword = "Accommodation\u00a0Service";
                toggleFilter(hotelBtn, hotelLabel);
                break;
            case R.id.ib_park:
                poiKeyword = "Parking\u00a0Lot";
                toggleFilter(parkBtn, parkLabel);
                break;
            case R.id.ib_station:
                poiKeyword = "Bus\u00a0Station";
                toggleFilter(stationBtn, stationLabel);
                break;
            case R.id.ib_car:
                // An empty keyword searches without a keyword and caches its results in allPois.
                poiKeyword = "";
                toggleFilter(carBtn, carLabel);
                break;
            case R.id.ib_exit:
                poiKeyword = "Pass Facilities";
                toggleFilter(exitBtn, exitLabel);
                break;
            case R.id.ib_collapsed:
                collapsedGroup.setVisibility(View.GONE);
                expandedGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_expanded:
                // Scrolls back to the top before switching to the collapsed bar.
                scrollView.scrollTo(0, 0);
                expandedGroup.setVisibility(View.GONE);
                collapsedGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_error:
                // Error reports need a logged-in user; anyone else is sent to phone login first.
                // The report carries the player's current music id, which is the voice id as a
                // string.
                if (UserSessionStore.isLoggedIn()) {
                    Router.getInstance().build("/voice/error")
                            .withString("voiceId", audioPlayer.getCurrentMusicId())
                            .navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin")
                            .navigation();
                }

                break;
        }
    }


    /**
     * Works like a radio group. Tapping the selected filter clears it and the POI overlay. Tapping
     * another clears every button and label, selects this one and loads its POIs. Because this
     * also clears twins, callers copy the result onto the twin button afterwards.
     */
    private void toggleFilter(View button, View label) {
        if (button.isSelected()) {
            button.setSelected(false);
            label.setSelected(false);
            poiOverlay.clearOverlay();
        } else {
            wcBtn.setSelected(false);
            wcDefaultBtn.setSelected(false);
            wcLabel.setSelected(false);
            wcDefaultLabel.setSelected(false);
            diningDefaultBtn.setSelected(false);
            diningBtn.setSelected(false);
            diningDefaultLabel.setSelected(false);
            diningLabel.setSelected(false);
            centerDefaultBtn.setSelected(false);
            centerBtn.setSelected(false);
            centerDefaultLabel.setSelected(false);
            centerLabel.setSelected(false);
            clinicDefaultBtn.setSelected(false);
            clinicBtn.setSelected(false);
            clinicDefaultLabel.setSelected(false);
            clinicLabel.setSelected(false);
            clinicBtn.setSelected(false);
            clinicLabel.setSelected(false);
            hotelBtn.setSelected(false);
            hotelLabel.setSelected(false);
            parkBtn.setSelected(false);
            parkLabel.setSelected(false);
            stationBtn.setSelected(false);
            stationLabel.setSelected(false);
            carBtn.setSelected(false);
            carLabel.setSelected(false);
            exitBtn.setSelected(false);
            exitLabel.setSelected(false);

            button.setSelected(true);
            label.setSelected(true);
            loadPoiForFilter();
        }
    }


    /**
     * Starts an asynchronous keyword search around the header's latitude and longitude, 30 results
     * per page, and the answer arrives in onPoiSearched. The radius in metres is truncated to an
     * int, so 1.2345 km gives 1234 m. voiceInfo must already be loaded.
     */
    private void searchNearbyPoi() {
        poiQuery = new PoiSearch.Query(poiKeyword, "", "");
        poiQuery.setPageSize(30);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(voiceInfo.latitude, voiceInfo.longitude), (int) (radiusKm * 1000)));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn(); // 异步搜索
    }

    /**
     * Uses the cached list for the current keyword when there is one, otherwise searches. An empty
     * search result is not cached, so that keyword's slot stays null and the next tap searches
     * again.
     */
    private void loadPoiForFilter() {

        if (poiKeyword.equals("Public Toilet")) {
            if (toiletPois == null) {
                searchNearbyPoi();
            } else {
                // The POIs are set before the old overlay is cleared and redrawn, and the camera
                // then fits the new points.
                poiOverlay.setPois(toiletPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("Food\u00a0&\u00a0Beverages")) {
            if (diningPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(diningPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("Information Centre|Service Centre|Park Box Office")) {
            if (centerPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(centerPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("Clinic")) {
            if (clinicPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(clinicPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("Accommodation\u00a0Service")) {
            if (hotelPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(hotelPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("Parking\u00a0Lot")) {
            if (parkPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(parkPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("Bus\u00a0Station")) {
            if (stationPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(stationPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else if (poiKeyword.equals("")) {
            if (allPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(allPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        } else {
            if (otherPois == null) {
                searchNearbyPoi();
            } else {
                poiOverlay.setPois(otherPois, poiKeyword);
                poiOverlay.clearOverlay();
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
        }

    }

    /**
     * Stores a non-empty search result in the slot of the current keyword, using the same keyword
     * chain as loadPoiForFilter.
     */
    private void cachePoiResults(List<PoiItem> poiItems) {
        if (poiKeyword.equals("Public Toilet")) {
            toiletPois = poiItems;
        } else if (poiKeyword.equals("Food\u00a0&\u00a0Beverages")) {
            diningPois = poiItems;
        } else if (poiKeyword.equals("Information Centre|Service Centre|Park Box Office")) {
            centerPois = poiItems;
        } else if (poiKeyword.equals("Clinic")) {
            clinicPois = poiItems;
        } else if (poiKeyword.equals("Accommodation\u00a0Service")) {
            hotelPois = poiItems;
        } else if (poiKeyword.equals("Parking\u00a0Lot")) {
            parkPois = poiItems;
        } else if (poiKeyword.equals("Bus\u00a0Station")) {
            stationPois = poiItems;
        } else if (poiKeyword.equals("")) {
            allPois = poiItems;
        } else {
            otherPois = poiItems;
        }

    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is the AMap success code
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Results for an older query are dropped without a message, because poiQuery is
                // replaced on each search.
                if (result.getQuery().equals(poiQuery)) {
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();

                    // Empty results show a toast and are not cached, so that keyword is searched
                    // again on the next tap.
                    if (poiItems != null && poiItems.size() > 0) {
                        cachePoiResults(poiItems);
                        poiOverlay.setPois(poiItems, poiKeyword);
                        poiOverlay.clearOverlay();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else {
                        ToastUtils.show(getString(R.string.toast_no_data));
                    }
                }
            } else {
                ToastUtils.show(getString(R.string.toast_no_data));
            }
        } else {
            // Any other return code is appended to the error toast.
            ToastUtils.show(getString(R.string.toast_search_error) + rCode);
        }

    }

    /**
     * Called by the map when the my-location layer is enabled. It keeps the map's listener and, on
     * first activation only, builds a one-shot, high-accuracy client that reports to
     * onLocationChanged, and starts it.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(TApplication.getAppContext());
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Error code 0 means a fix: it is stored and checked against the tour area before it reaches
     * the map. Code 12 gets its own toast, and other codes show the service's error text. After
     * deactivate the listener is null, so fixes are ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                Log.d("AmapErr", "纬度： " + aMapLocation.getLatitude() + "    经度： " + aMapLocation.getLongitude());
                double latitude = aMapLocation.getLatitude();
                double longtitude = aMapLocation.getLongitude();
                userLatLng = new LatLng(latitude, longtitude);
                checkWithinTour(aMapLocation);
            } else if (aMapLocation.getErrorCode() == 12) {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                ToastUtils.show(getString(R.string.voice_map_toast_locate_error_more));
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                ToastUtils.show(getString(R.string.voice_map_toast_locate_error) + aMapLocation.getErrorInfo());
            }

        }
    }

    /**
     * With a radius of 0 the fix is dropped and no dot appears. Otherwise a stroke-less circle of
     * radiusKm times 1000 metres around the tour centre decides. Inside, the fix goes to the map's
     * dot. Outside, a toast gives the distance in km with two decimals; for example, 12340 m shows
     * as 12.34.
     */
    private void checkWithinTour(AMapLocation userLoc) {
        if (radiusKm == 0) {

        } else {
            double radius = radiusKm * 1000;
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.radius(radius).center(centerLatLng).strokeWidth(0f);
            Circle circle = aMap.addCircle(circleOptions);
            boolean inCircle = circle.contains(userLatLng);
            if (inCircle) {
                locationListener.onLocationChanged(userLoc);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("###.00");
                // calculateLineDistance returns metres, and dividing by 1000 gives kilometres for
                // the toast.
                float distance = AMapUtils.calculateLineDistance(userLatLng, centerLatLng) / 1000;
                String distanceInfo = String.format(getString(R.string.voice_map_toast_locate_distance), decimalFormat.format(distance));
                ToastUtils.show(distanceInfo);
                Logger.logDebug("您距离景区约" + distanceInfo + "km");
            }
        }
    }


    /**
     * Drops the listener and destroys the client; the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded from the activity to keep drawing and to
        // release its resources.
        mapView.onResume();
        resumed = true;
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        resumed = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    ////////音频播放相关//////////////////////
    private void incrementPlayCount(int voiceId) {
        // Counts a play only when the player reports a current track. The voice must be present in
        // playCounts, which is seeded from tourItems.
        if (audioPlayer.getCurrentMusicId() != null) {
            int updatedPlayCount = playCounts.get(voiceId) + 1;
            playCounts.put(voiceId, updatedPlayCount);
        }
    }

    /**
     * Shows the compact panel if neither panel is visible, leaving an open big panel as it is. It
     * resets time and progress, shows the pause icons and enables prev and next from playIndex.
     * Call it after playlist and playIndex are set, since hasNext reads the playlist size.
     */
    private void showPlayerPanel() {
        if (smallVoicePanel.getVisibility() == View.GONE && bigVoicePanel.getVisibility() == View.GONE) {
            smallVoicePanel.setVisibility(View.VISIBLE);
        }
        smallPlayButton.setImageResource(R.mipmap.icon_audio_pause_small);
        bigPlayButton.setImageResource(R.mipmap.icon_audio_pause_big);
        audioSeekBar.setProgress(0);
        curTimeText.setText("00:00");
        totalTimeText.setText("00:00");

        smallPrevButton.setEnabled(hasPrevious());
        smallNextButton.setEnabled(hasNext());
        bigPrevButton.setEnabled(hasPrevious());
        bigNextButton.setEnabled(hasNext());
    }

    /**
     * Stops any current audio; then, if the network is up, hands playlist to the player and starts
     * it at playIndex. The play is counted under the player's current music id, which toMusicList
     * set to the voice_id string, so it parses back to an int. Offline, only a toast shows.
     */
    private void startPlayback() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        if (NetWorkUtil.isNetworkAvailable(currentActivity)) {
            showPlayerPanel();
            audioPlayer.setPlaylist(playlist);
            audioPlayer.playAt(playIndex);
            int voiceId = Integer.parseInt(audioPlayer.getCurrentMusicId());
            incrementPlayCount(voiceId);
            submitPlayCount(voiceId);
            Logger.logDebug("startPlay语音id为： " + audioPlayer.getCurrentMusicId());

        } else {
            ToastUtils.show(currentActivity.getString(R.string.busi_network_error));
        }
    }


    /**
     * While audio is playing, stops it and shows the play icons. Otherwise, when online, hands
     * playlist to the player again and plays the entry at playIndex, without counting a play.
     */
    private void togglePlayPause() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            smallPlayButton.setImageResource(R.mipmap.icon_audio_play_small);
            bigPlayButton.setImageResource(R.mipmap.icon_audio_play_big);

        } else {
            if (NetWorkUtil.isNetworkAvailable(currentActivity)) {
                smallPlayButton.setImageResource(R.mipmap.icon_audio_pause_small);
                bigPlayButton.setImageResource(R.mipmap.icon_audio_pause_big);
                audioPlayer.setPlaylist(playlist);
                audioPlayer.playAt(playIndex);


            } else {
                ToastUtils.show(currentActivity.getString(R.string.busi_network_error));
            }
        }
    }

    /**
     * The first entry has no previous one.
     */
    private boolean hasPrevious() {
        return playIndex != 0;
    }

    /**
     * For a one-item playlist both hasPrevious and hasNext are false, so prev and next stay
     * disabled. playlist must not be null.
     */
    private boolean hasNext() {
        return playIndex != playlist.size() - 1;
    }


    /**
     * Steps back (step -1) or forward (step 1), skipping entries with no URL, and stops at either
     * end even if that one is empty. Indexes the route marker and voice lists, so it assumes the
     * route playlist.
     */
    private void playStep(int step) {
        isSkipping = true;
        playIndex += step;
        // Example: a playlist of 4, playIndex 1, step 1, and entry 2 has no URL. Index 2 is at
        // neither end, so the call recurses to index 3, the last entry, and plays it. Reaching
        // index 0 or the last index ends the walk whatever its URL.
        if (hasPrevious() && hasNext() && TextUtils.isEmpty(playlist.get(playIndex).getUrl())) {
            playStep(step);
        } else {
            isSkipping = false;

            audioPlayer.playAt(playIndex);
            smallPrevButton.setEnabled(hasPrevious());
            smallNextButton.setEnabled(hasNext());
            bigPrevButton.setEnabled(hasPrevious());
            bigNextButton.setEnabled(hasNext());
            showPulseAt(routeVoiceMarkers.get(playIndex));
            int voiceId = Integer.parseInt(audioPlayer.getCurrentMusicId());
            incrementPlayCount(voiceId);
            submitPlayCount(voiceId);
            showVoiceInfo(routeVoices.get(playIndex));
            Logger.logDebug("goPre语音id为： " + audioPlayer.getCurrentMusicId());

        }

    }


    /**
     * Reads position and duration from the player and sets the texts and seek bar from them. The
     * bar's max is the duration, so its progress uses the same units that seekTo takes.
     */
    private void refreshProgress() {
        int seeking_position = audioPlayer.getCurrentPosition();
        int seeking_max = audioPlayer.getDuration();


        if (curTimeText != null) {
            curTimeText.setText(ValueJoiner.formatTime(seeking_position));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(ValueJoiner.formatTime(seeking_max));
        }
        if (audioSeekBar != null) {
            Log.e("11111", "seeking_max=== " + seeking_max + "seeking_position === " + seeking_position);
            audioSeekBar.setMax(seeking_max);
            audioSeekBar.setProgress(seeking_position);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates made by refreshProgress only change the time text; the text follows the bar in
        // both cases.
        if (fromUser) {
            // 只有用户拖动时才跳转到对应进度
            audioPlayer.seekTo(progress);
        }
        curTimeText.setText(ValueJoiner.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    /**
     * Receives the music service's broadcasts for the filter registered in onAttachedToWindow and
     * keeps the play icons, pulse and info in step with the player.
     */
    class AudioEventReceiver extends DDSingleAudioBroadCastReceiver {
        @Override
        public void onMusicStart(int musicId, Music music) {
            smallPlayButton.setImageResource(R.mipmap.icon_audio_pause_small);
            bigPlayButton.setImageResource(R.mipmap.icon_audio_pause_big);
            Logger.logDebug("onPlay语音id为： " + music.getMusicId());
        }

        public void onMusicResume(int musicId, Music music) {
            smallPlayButton.setImageResource(R.mipmap.icon_audio_pause_small);
            bigPlayButton.setImageResource(R.mipmap.icon_audio_pause_big);
            Logger.logDebug("onResume语音id为： " + music.getMusicId());
            if (resumed) showPulseAt(lastMarker);
        }

        @Override
        public void onMusicPause(int musicId, Music music) {
            smallPlayButton.setImageResource(R.mipmap.icon_audio_play_small);
            bigPlayButton.setImageResource(R.mipmap.icon_audio_play_big);

        }

        @Override
        public void onMusicComplete(int musicId, Music music) {
            // On completion, resets the bar, shows the play icons and removes the pulse.
            audioSeekBar.setProgress(0);
            smallPlayButton.setImageResource(R.mipmap.icon_audio_play_small);
            bigPlayButton.setImageResource(R.mipmap.icon_audio_play_big);
            clearPulse();
            Logger.logDebug("onComplete语音id为： " + music.getMusicId());
        }


        @Override
        public void onMusicStartWithState(int musicId, Music music, boolean autoGenerate) {
            // Advances playIndex along with the player and refreshes prev and next. musicId is
            // then used as the index into the route lists for the pulse, the count and the info.
            playIndex++;
            smallPrevButton.setEnabled(hasPrevious());
            smallNextButton.setEnabled(hasNext());
            bigPrevButton.setEnabled(hasPrevious());
            bigNextButton.setEnabled(hasNext());
            if (!TextUtils.isEmpty(routeMusic.get(musicId).getUrl())) {
                showPulseAt(routeVoiceMarkers.get(musicId));
                int voiceId = Integer.parseInt(music.getMusicId());
                incrementPlayCount(voiceId);
                submitPlayCount(voiceId);
                showVoiceInfo(routeVoices.get(musicId));

                Logger.logDebug("onNext语音id为： " + music.getMusicId());
            }

        }

        @Override
        public void onPlayStateChanged(boolean isShuffle) {

        }

        @Override
        public void onMusicError(int musicId, Music music) {
        }

        @Override
        public void onMusicPrepared(int musicId, Music music) {
            // Repeat is cleared on each prepare except during a playStep skip walk.
            if (!isSkipping) audioPlayer.setRepeat(false);

        }
    }

    // Handler消息处理器
    static class MapHandler extends Handler {

        // 弱引用的Activity对象
        private WeakReference<VoiceGuideMapActivity> weakReference;

        /**
         * Holds the activity through a weak reference, so PlaybackTimer keeping this handler does
         * not keep a finished activity alive; onDetachedFromWindow removes the handler.
         */
        MapHandler(VoiceGuideMapActivity root) {
            weakReference = new WeakReference<>(root);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 256 triggers a progress refresh. If the activity has already been collected
            // the message is dropped, and any other code is ignored.
            switch (msg.what) {
                case 256:
                    VoiceGuideMapActivity activity = weakReference.get();

                    if (activity != null) {
                        activity.refreshProgress();
                    }
                    break;
            }

        }

    }
}
