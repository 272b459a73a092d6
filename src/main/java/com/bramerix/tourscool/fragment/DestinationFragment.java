/*
 * Runs the destination tab, which holds a city directory and a tour-city view. The directory loads
 * lazily: a left list switches between a home page and per-city guide pages. The tour-city view
 * shows a header and a paged list of top-selling plays, all fetched from TourApi for the current
 * cityId. Each time the tab becomes visible it checks location permission and takes a location
 * fix. When the fix gives coordinates but no city, reverse geocoding finds the city, and if the
 * server matches it a dialog offers to reload the header by coordinates. EventBus city and
 * currency events reload the header, and each successful header response reloads the first page of
 * plays.
 */
package com.bramerix.tourscool.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MainActivity;
import com.bramerix.tourscool.base.LazyBaseFragment;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CityModel;
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.model.DesPageModel;
import com.bramerix.tourscool.model.DesPlayModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TopSaleBean;
import com.bramerix.tourscool.view.adapter.DesHomeAdapter;
import com.bramerix.tourscool.view.adapter.DesLeftAdapter;
import com.bramerix.tourscool.view.adapter.DesRightAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.CitySelectEvent;
import unnamed.CurrencyChangedEvent;
import unnamed.DestinationHeaderView;
import unnamed.DimenUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomeListView;
import unnamed.LoadMoreHelper;
import unnamed.LocationHelper;
import unnamed.PermissionHandler;
import com.bramerix.tourscool.permission.PermissionHelper;
import unnamed.PermissionListener;
import unnamed.PermissionUtils;
import unnamed.Router;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TourApi;
import unnamed.ActivityTipPopup;
import unnamed.CommonDialog;
import unnamed.ToastUtil;

/**
 * 目的地页
 */
public class DestinationFragment extends LazyBaseFragment {
    private LinearLayout searchLayout;
    private RecyclerView leftList;
    private RecyclerView rightList;
    private RecyclerView homeList;

    private DesLeftAdapter leftAdapter;
    private DesRightAdapter rightAdapter;
    private DesHomeAdapter homeAdapter;
    /**
     * Replaced wholesale by setCities. Index 0 feeds the home page and every other index feeds the
     * right guide page, in the same order as the names shown in the left list, so left-list
     * positions map straight onto this list.
     */
    private List<DesPageModel> cities = new ArrayList<>();
    /**
     * Comes from the latest plays response and drives onLoadMore. For example, with total_page 3
     * and pageNumber 1 the next page is fetched, but at pageNumber 3 the helper just finishes.
     */
    private PaginationBean pagination;
    /**
     * One-based number of the last plays page requested. loadPlayList resets it to 1 and
     * loadNextPlayPage advances it.
     */
    private int pageNumber;

    private RecyclerView playList;
    private HomeListView playAdapter;
    private RefreshProxyBaseLayout refreshLayout;
    private DestinationHeaderView headHelper;
    private LoadMoreHelper loadMoreHelper;
    /**
     * The play adapter is given this list once in initViews. Loads change it in place with clear
     * and addAll, followed by refresh, rather than assigning a new list.
     */
    private ArrayList<TopSaleBean> topSales = new ArrayList<>();

    private LinearLayout destinationLayout;
    private RelativeLayout tourCityLayout;
    private LinearLayout tourCitySearchLayout;
    private RelativeLayout searchTitleLayout;

    /**
     * Running sum of vertical scroll deltas from playList, used only to fade the title bar.
     */
    private int scrollY;
    /**
     * Set by both the success and the failure callbacks of loadCities, so loadIfReady never asks
     * for the directory a second time.
     */
    private boolean dataLoaded;
    /**
     * Once a located city has matched, the plain-city branch of startLocation stops calling
     * loadCityByLocation. The reverse-geocode branch does not check this flag.
     */
    private boolean cityFound = false;
    /**
     * Set only after initViews has bound every view, so loadIfReady cannot touch a list that does
     * not exist yet.
     */
    private boolean viewCreated;
    private ActivityTipPopup loadingDialog;

    /**
     * Coordinates of the last location fix. loadHeadByCoords sends them as text and updateHead
     * copies them into the header model.
     */
    private double latitude;
    private double longitude;
    /**
     * City sent with every header and plays request. It is null until a city is picked through an
     * event or matched from a location.
     */
    private String cityId;
    private String province;
    private String city;
    private boolean locationReady = false;
    private LocationHelper locationHelper;

    /**
     * Handles request code 0, the only code this fragment uses. A grant starts a location fix and
     * a denial shows a toast.
     */
    public PermissionListener permissionCallback = new PermissionHandler() {
        @Override
        public void onPermissionGranted(Activity activity, int requestCode, int[] grantResults, String... permissions) {
            if (requestCode == 0) {
                startLocation();
            }
        }

        @Override
        public void onPermissionDenied(Activity activity, int requestCode, int[] grantResults, String... permissions) {
            if (requestCode == 0) {
                ToastUtil.show(getResources().getString(R.string.loc_permission));
            }
        }

        @Override
        public void onShowRationale(final Activity activity, final int requestCode, boolean negative, String... permission) {
            final List<String> permissionNames = PermissionUtils.getPermissionNames(getActivity(), permission);
            String message = getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));
            // In the negative case a dialog that cannot be cancelled lets the user either request
            // again or give up with a toast naming the permissions. Otherwise the request is
            // repeated at once with no dialog.
            if (negative) {
                new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setTitle(R.string.dialog_permission_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_permission_go_set, (dialog, which) -> retryPermissions(requestCode, permission, dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelRationale(permissionNames, dialog, which)).show();
            } else {
                requestPermissions(requestCode, permission);
            }
        }

        private void retryPermissions(int requestCode, String[] permission, DialogInterface dialog, int which) {
            requestPermissions(requestCode, permission);
        }

        private void onCancelRationale(List<String> permissionNames, DialogInterface dialog, int which) {
            ToastUtil.show(getString(R.string.get_permission_fail, TextUtils.join(" ", permissionNames)));
        }
    };

    /**
     * Ignores null events and empty ids. A valid id replaces cityId and reloads the header with
     * the loading popup shown.
     */
    @Subscribe
    public void onCitySelect(CitySelectEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getCityId())) {
            Log.e("alex", "切换城市Id = " + event.getCityId());
            DestinationFragment.this.cityId = event.getCityId();
            loadHead(true);
        }
    }

    /**
     * Reloads the header for the unchanged cityId without the loading popup, and through it the
     * first page of plays.
     */
    @Subscribe
    public void changeCurrency(CurrencyChangedEvent event) {
        if (event != null) {
            loadHead(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the guarded unregister in onDestroy, so city and currency events are
        // received for the whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false. initViews runs before viewCreated is set, and then
        // loadIfReady may start the directory request.
        rootView = inflater.inflate(R.layout.fragment_desitnation, container, false);
        initViews();
        viewCreated = true;
        loadIfReady();

        // Detaches rootView from any parent it already has before it is handed back to the
        // framework.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Popup shared by loadHead and loadHeadByCoords. It is shown only when a loading state is
        // asked for, and both callbacks dismiss it on success or failure.
        loadingDialog = new ActivityTipPopup(getActivity());
        return rootView;
    }

    public View initViews() {
        destinationLayout = (LinearLayout) rootView.findViewById(R.id.ll_destination);
        tourCityLayout = (RelativeLayout) rootView.findViewById(R.id.layout_tour_city);
        refreshLayout = (RefreshProxyBaseLayout) rootView.findViewById(R.id.refreshLayout);
        searchTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tour_city_search);
        tourCitySearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_tour_city_search);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        leftList = (RecyclerView) rootView.findViewById(R.id.left_list);
        rightList = (RecyclerView) rootView.findViewById(R.id.right_list);
        homeList = (RecyclerView) rootView.findViewById(R.id.home_list);

        // The plays RecyclerView is created by HomeListView, bound to the shared topSales list and
        // placed inside the refresh layout.
        playAdapter = new HomeListView();
        playList = playAdapter.createView(getActivity());
        playAdapter.setItems(topSales);
        refreshLayout.addView(playList);

        // Pull-to-refresh reloads the header, which in turn reloads page 1 of the plays. Load-more
        // fetches the next page only while pages remain.
        loadMoreHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadHead(false);
            }

            @Override
            public void onLoadMore() {
                // With no pagination yet (null), load-more finishes straight away and sends no
                // request.
                if (pagination != null && pagination.total_page > pageNumber) {
                    loadNextPlayPage();
                } else {
                    loadMoreHelper.finishLoad();
                }
            }
        });

        loadMoreHelper.autoRefresh();

        addScrollListener();

        bindSearchClicks();

        return null;
    }

    private void addScrollListener() {
        if (playList != null) {
            playList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: at a density of 3, 220dp is 660px. A scrollY of 330 gives
                    // 330/660*255 = 127.5, so the alpha is 127 and the bar is half white. At 0 it
                    // is transparent. Past 660 the plain white colour resource is used instead of
                    // computing an alpha.
                    scrollY += dy;
                    // 滑动 220dp 内标题栏背景由透明渐变为白色
                    int i = DimenUtil.dp2px(getActivity(), 220.0F);
                    if (scrollY <= i) {
                        float v = ((float) scrollY / i) * 255;
                        searchTitleLayout.setBackgroundColor(Color.argb((int) v, 255, 255, 255));
                    } else {
                        searchTitleLayout.setBackgroundResource(R.color.color_FFFFFF);
                    }
                }
            });
        }
    }

    private void bindSearchClicks() {
        // Both search entries, the one in the directory and the one in the tour-city view, send
        // the same analytics event and open the same search route.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "ClickDestinationSearchButton");
                Router.getInstance().build("/product/search").navigation();
            }
        });

        tourCitySearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "ClickDestinationSearchButton");
                Router.getInstance().build("/product/search").navigation();
            }
        });
    }

    /**
     * Precondition: cityList is not empty, because the home page reads entry 0. loadCities calls
     * this only when size is above 0.
     */
    private void setCities(List<DesPageModel> cityList) {
        cities = cityList;
        //设置左边栏
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftList.setLayoutManager(layoutManager);
        leftAdapter = new DesLeftAdapter(getContext());
        leftList.setAdapter(leftAdapter);

        List<String> names = new ArrayList<>();
        for (DesPageModel city : cityList) {
            names.add(city.cityName);
        }
        // Names are added in list order, so position n in the left list is cityList entry n.
        leftAdapter.setNames(names);
        leftAdapter.notifyDataSetChanged();
        // A click marks the row as selected, redraws the left list and then switches the
        // right-hand pane to match.
        leftAdapter.setOnItemClickListener(new DesLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                leftAdapter.setSelectedPosition(position);
                leftAdapter.notifyDataSetChanged();
                switchCityList(position);
            }
        });
        //设置首页
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        homeList.setLayoutManager(layoutManager2);
        homeAdapter = new DesHomeAdapter(getContext());
        // The home page is loaded once from the first entry. The right adapter starts empty and is
        // filled only when a non-zero position is chosen.
        homeAdapter.loadPage(cityList.get(0));
        homeList.setAdapter(homeAdapter);
        //设置右边的城市导引页
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rightList.setLayoutManager(layoutManager3);
        rightAdapter = new DesRightAdapter(getContext());
        rightList.setAdapter(rightAdapter);
    }

    /**
     * Position 0 shows the home list. Any other position hides it and loads that entry into the
     * guide list. For example, a click on row 2 shows cities.get(2).
     */
    private void switchCityList(int position) {
        if (position == 0) {
            homeList.setVisibility(View.VISIBLE);
            rightList.setVisibility(View.GONE);
        } else {
            homeList.setVisibility(View.GONE);
            rightList.setVisibility(View.VISIBLE);
            rightAdapter.loadPage(cities.get(position));
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from both onCreateView and loadData, so whichever of the two arrives last starts the
     * request. Both the view and the inherited isLoaded flag must be set, and dataLoaded must
     * still be false.
     */
    public void loadIfReady() {
        if (!viewCreated || !isLoaded || dataLoaded) {
            return;
        }
        loadCities();
    }

    @Override
    public void loadData() {
        loadIfReady();
    }

    private void loadCities() {
        // An empty or null list leaves the directory unbuilt but still sets dataLoaded.
        TourApi.getDesPage(new ApiCallback<DesPageModel>() {
            @Override
            public void onListSuccess(List<DesPageModel> models) {
                super.onListSuccess(models);
                dataLoaded = true;
                if (models != null && models.size() > 0) {
                    setCities(models);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                dataLoaded = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing for the destination page. It is ended under the same name
        // in onPause.
        MobclickAgent.onPageStart("DestinationPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DestinationPage");
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Runs on every visibility change to shown. Each call can restart location through
        // startLocation, which releases any helper it made before.
        checkLocationPermission();
    }

    private void loadCityByLocation() {
        // Sends the located province and city. On a match, cityId is replaced at once, before the
        // dialog is answered, so a later refresh or currency change uses the matched city even if
        // the user cancels.
        TourApi.getCitiesByProvince(province, city, new ApiCallback<CityModel>() {
            @Override
            public void onSuccess(CityModel model) {
                super.onSuccess(model);
                if (model != null && model.find_city) {
                    cityFound = true;
                    cityId = model.tour_city_id;
                    final CommonDialog dialog = new CommonDialog();
                    dialog.showDialog(getContext());
                    // The located city name fills both placeholders of the string. Confirm reloads
                    // the header by coordinates and closes the dialog, while cancel only closes
                    // it.
                    dialog.setTitle(String.format(getContext().getString(R.string.des_home_location_alter), city, city))
                            .setConfirmButton(getContext().getString(R.string.confirm), v -> {
                                loadHeadByCoords();
                                dialog.dismiss();
                            }).setCancelButton(getContext().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.showIfHidden();
                }
            }

            // A failed match is ignored, so no prompt appears and cityId is left as it was.
            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Sends cityId with empty latitude and longitude strings. Only a city selection asks for the
     * loading popup, while refresh and currency changes load quietly.
     */
    public void loadHead(boolean showLoading) {
        if (showLoading) {
            loadingDialog.show(getActivity().getWindow().getDecorView(), "");
        }

        TourApi.getDestinationHead(cityId, "", "", new ApiCallback<DesHeadModel>() {
            @Override
            public void onSuccess(DesHeadModel headModel) {
                super.onSuccess(headModel);
                // Dismissed on every response, whether or not the popup was shown.
                loadingDialog.dismiss();
                if (headModel != null) {
                    if (headHelper == null) {
                        // No located city has made the header yet: the chosen city shows as one does.
                        showTourCityView();
                        headHelper = new DestinationHeaderView(getActivity(), playList);
                        playAdapter.addHeaderView(headHelper.getView());
                    }
                    // The header is rebound on every success, and tab 1 of the host takes the city
                    // name. The cast requires the host activity to be MainActivity.
                    headHelper.bindModel(headModel);
                    ((MainActivity) getContext()).setTabTitle(1, headModel.name);
                }
                // Plays reload even when the header model is null, so the list always follows the
                // current cityId.
                loadPlayList();
            }

            @Override
            public void onFailure(HttpException error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Coordinates are sent as decimal text, for example 31.23 becomes "31.23". This path always
     * shows the popup and always switches to the tour-city view when a model arrives.
     */
    private void loadHeadByCoords() {
        loadingDialog.show(getActivity().getWindow().getDecorView(), "");
        TourApi.getDestinationHead(cityId, String.valueOf(latitude), String.valueOf(longitude), new ApiCallback<DesHeadModel>() {
            @Override
            public void onSuccess(DesHeadModel model) {
                super.onSuccess(model);
                loadingDialog.dismiss();
                if (model != null) {
                    showTourCityView();
                    updateHead(model);
                    ((MainActivity) getContext()).setTabTitle(1, model.name);
                }
                loadPlayList();
            }

            @Override
            public void onFailure(HttpException error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void showTourCityView() {
        destinationLayout.setVisibility(View.GONE);
        tourCityLayout.setVisibility(View.VISIBLE);
    }

    private void updateHead(DesHeadModel model) {
        // A header view is created and added only when none exists yet; later coordinate-based
        // loads rebind headHelper, which loadHead and loadPlayList also use (loadHead makes the
        // first one when a city is chosen before any is located).
        if (headHelper == null) {
            headHelper = new DestinationHeaderView(getActivity(), playList);
            playAdapter.addHeaderView(headHelper.getView());
        }
        // The device's own coordinates overwrite whatever the server put in the model before it is
        // bound.
        model.longitude = String.valueOf(longitude);
        model.latitude = String.valueOf(latitude);
        headHelper.bindModel(model);
    }

    private void loadPlayList() {
        // A fresh load always starts again at page 1, which discards any load-more progress.
        pageNumber = 1;
        TourApi.getDestinationPlays(cityId, pageNumber, new ApiCallback<DesPlayModel>() {
            @Override
            public void onSuccess(DesPlayModel palyModel) {
                super.onSuccess(palyModel);
                loadMoreHelper.finishLoad();
                if (palyModel != null && palyModel.items != null && palyModel.items.size() > 0) {
                    // Replaces the list contents with page 1 and shows the section title in the
                    // header, if a header exists yet.
                    topSales.clear();
                    topSales.addAll(palyModel.items);
                    if (headHelper != null) {
                        headHelper.setTitleVisible(true);
                    }
                    playAdapter.refresh();
                } else {
                    // With no items, the earlier city's plays are cleared and the section title is
                    // hidden, so an empty city shows an empty list.
                    topSales.clear();
                    playAdapter.refresh();
                    if (headHelper != null) {
                        headHelper.setTitleVisible(false);
                    }
                }
                // pagination comes from the first page's response, which controls onLoadMore.
                pagination = palyModel != null ? palyModel.pagination : null;
            }

            @Override
            public void onFailure(HttpException error) {
                // Only ends the loading state. The previous items and pagination stay as they
                // were.
                loadMoreHelper.finishLoad();
            }
        });
    }

    private void loadNextPlayPage() {
        // The page number is advanced before the request and rolled back on failure, so the next
        // load-more asks for the same page again.
        pageNumber++;
        TourApi.getDestinationPlays(cityId, pageNumber, new ApiCallback<DesPlayModel>() {
            @Override
            public void onSuccess(DesPlayModel palyModel) {
                super.onSuccess(palyModel);
                loadMoreHelper.finishLoad();
                if (palyModel != null && palyModel.items != null && palyModel.items.size() > 0) {
                    // Pages are appended, never replaced. An empty page leaves the list unchanged.
                    topSales.addAll(palyModel.items);
                    playAdapter.refresh();
                }

                // A response without pagination keeps the previous value, so the total_page check
                // in onLoadMore still has a bound.
                if (palyModel != null && palyModel.pagination != null) {
                    pagination = palyModel.pagination;
                }
            }

            @Override
            public void onFailure(HttpException error) {
                pageNumber--;
                loadMoreHelper.finishLoad();
            }
        });
    }

    private void startLocation() {
        // A new GeocodeSearch is made for each location attempt and is used only when a fix comes
        // without a city name.
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
        // A location started earlier (the tab shown again) is released before a new one starts.
        if (locationHelper != null) {
            locationHelper.destroyLocation();
        }
        locationHelper = new LocationHelper(getContext());
        locationHelper.startLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                locationReady = true;
                // Each successful fix overwrites the coordinates, province and city. A coordinate
                // of 0.0 on either axis is treated as having no position.
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                // 定位没有城市但坐标有效时，逆地理编码获取城市
                if ((city == null || city.equals("")) && latitude != 0.0 && longitude != 0.0) {
                    LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                    // Reverse geocodes within a 200-metre radius using AMap coordinates.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            // Any error code, missing result or missing address abandons the
                            // lookup without retrying.
                            if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                                    || regeocodeResult.getRegeocodeAddress() == null) {
                                return;
                            }
                            // City and province from the address replace the empty values from the
                            // fix before the server match is requested.
                            city = regeocodeResult.getRegeocodeAddress().getCity();
                            province = regeocodeResult.getRegeocodeAddress().getProvince();
                            loadCityByLocation();
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                } else {
                    // Skips the server match once a city has been found, so returning to the tab
                    // does not bring the switch dialog back.
                    if (!cityFound && locationReady) {
                        loadCityByLocation();
                    }
                }
            }

            @Override
            public void onLocationError(String errorMsg) {
                // Location errors are only logged. Nothing is retried until the tab is shown
                // again.
                Log.e("sdasdasd", "dsdddd === " + errorMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and drops the helper reference, so it is not used after
        // destroy.
        if (locationHelper != null) {
            locationHelper.destroyLocation();
            locationHelper = null;
        }
        // The isRegistered check keeps this unregister paired with the register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void checkLocationPermission() {
        PackageManager pkgManager = getActivity().getPackageManager();

        // The two flags hold the coarse and fine location grants, checked for the app's package.
        // Location starts only when both are granted.
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, "com.bramerix.tourscool") == PackageManager.PERMISSION_GRANTED;
        boolean sdCardReadPermission = pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.bramerix.tourscool") == PackageManager.PERMISSION_GRANTED;
        if (sdCardReadPermission && sdCardWritePermission) {
            startLocation();
        } else {
            // Below API 23 with either grant missing, nothing is requested and location does not
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Requests location together with storage and phone-state permissions under code
                // 0. permissionCallback then starts location on a grant or explains a denial.
                PermissionHelper.checkAndRequest(getActivity(), 0, permissionCallback, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's result to PermissionHelper with the same callback, so
        // onPermissionGranted or onPermissionDenied runs for code 0.
        PermissionHelper.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults, permissionCallback);
    }

    private void requestPermissions(int requestCode, String... permissions) {
        // Only request code 0 is forwarded. Any other code is ignored.
        switch (requestCode) {
            case 0:
                PermissionHelper.requestPermissions(getActivity(), 0, permissions);
                break;
        }
    }
}
