/*
 * Shows a paged list of tour products fetched through TourApi, with tabs, a horizontal
 * sub-category strip, dropdown popups for sort, category, travel days, destination and cruise
 * line, and a full filter popup. Router fills the routed extras in onCreate. onStart maps a
 * numeric item_type to a type name, clears filters and calls loadProducts(true), which also
 * fetches the filter model that builds the tabs and picks the header layout. Product and count
 * queries all go through the shared TourParamsModel params, which buildRequestParams flattens into
 * requestParams before each call. The day, destination and cruise popups count matches live and
 * apply a selection only when their count button is tapped. loadNextPage appends later pages for
 * load-more, and onNewIntent replaces the query extras and reloads without refetching filters.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TourFilterModel;
import com.bramerix.tourscool.model.TourListModel;
import com.bramerix.tourscool.model.TourListTotalBean;
import com.bramerix.tourscool.model.TourParamsModel;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.view.adapter.SubRecyclerViewAdapter;
import com.bramerix.tourscool.view.adapter.TourListNewAdapter;
import com.bramerix.tourscool.view.adapter.TravelCityPopAdapter;
import com.bramerix.tourscool.view.adapter.TravelDayPopAdapter;
import com.bramerix.tourscool.view.adapter.TravelLinePopAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import unnamed.DimPopup;
import unnamed.LoadMoreHelper;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.TabIndicatorUtils;
import unnamed.TabLayoutHelper;
import unnamed.ThrottledClickListener;
import unnamed.TourApi;
import unnamed.TourFilterPopup;
import unnamed.ValueJoiner;

@Route(path = "/product/list")
public class TourListActivity extends BaseActivity{

    /**
     * Holds either a numeric code "0" to "7" from the extra, which onStart replaces with a type
     * name, or a type name set by a tab, the category popup or the type extra. Each loadProducts
     * copies it into params.type.
     */
    @Autowired(name = "item_type")
    public String itemType;
    /**
     * Read only in onStart, and only as a fallback when item_type is missing or empty. It is
     * copied into itemType without any code mapping.
     */
    @Autowired
    public String type;
    @Autowired(name = "item_type_name")
    public String itemTypeName;
    /**
     * Together with itemType, category and keyword, decides which header layout updateSearchBar
     * picks. It is sent as tour_city whenever it is non-empty.
     */
    @Autowired(name = "tour_city")
    public String tourCity;
    /**
     * Receives the ids ticked in the sub-category strip, joined by ValueJoiner. resetFilters
     * empties it, and loadProducts copies it into params.sub_type.
     */
    @Autowired(name = "sub_type")
    public String subType;
    @Autowired
    public String keyword;
    /**
     * Shown in the header by the first updateSearchBar case. When it is null, the filter
     * response's typeName is shown instead.
     */
    @Autowired(name = "name")
    public String productName;
    @Autowired
    public String category;
    /**
     * Copied into params.start_city only when loadProducts first creates params. A later change to
     * this field, such as one from onNewIntent, does not reach an existing params.
     */
    @Autowired(name = "start_city")
    public String startCity;
    /**
     * loadProducts writes it into params.span_city whenever that value is empty. A span city
     * chosen in the filter popup therefore wins, and one cleared by resetFilters comes back from
     * this extra.
     */
    @Autowired(name = "span_city")
    public String spanCity;
    /**
     * When non-empty, loadProducts copies it over params.product_type on every load, so it takes
     * precedence over the value chosen in the filter popup or cleared by resetFilters.
     */
    @Autowired(name = "product_type")
    public String productType;
    /**
     * Copied into params.tag on each loadProducts, so resetFilters emptying params.tag lasts only
     * until the next load.
     */
    @Autowired
    public String tag;
    /**
     * (String) 是否显示搜索区域
     */
    @Autowired(name = "show_search")
    public String showSearch;
    /**
     * (String) 是否显示过滤区域
     */
    @Autowired(name = "show_select")
    public String showSelect;

    /**
     * (String) 标题名称（一般显示此）
     */
    @Autowired
    public String title;
    /**
     * (Boolean) 是否显示无产品描述
     */
    @Autowired(name = "isdes")
    public boolean showNoProductHint;
    /**
     * Copied into params on each loadProducts. onNewIntent does not read it again, so the value
     * from the first intent stays in effect.
     */
    @Autowired
    public String attraction;

    /**
     * buildRequestParams replaces this with a new map each time. The count requests add one
     * tentative key on top, and loadFilter sends whatever map was built last.
     */
    public Map<String,String> requestParams = new HashMap<>();
    /**
     * Replaced by the first page's list on each successful loadProducts and extended in place by
     * loadNextPage. The adapter is handed the current list after each change.
     */
    public List<TourProductBean> products = new ArrayList<>();
    private LoadMoreHelper loadMoreHelper;
    /**
     * Page metadata from the latest list response. onLoadMore stops when it is null or when its
     * total_page is not above currentPage.
     */
    private PaginationBean pagination;
    /**
     * Set by the sort popup and cleared by resetFilters and onNewIntent. Empty values are left out
     * of the request, which leaves the order to the server.
     */
    public String orderBy, order;
    /**
     * One-based page number: loadProducts resets it to 1, loadNextPage advances it, and a failed
     * next-page request steps it back.
     */
    private int currentPage;

    /**
     * Ids ticked in the travel-day popup. They reach params.duration only when that popup's count
     * button is tapped.
     */
    private List<String> selectedDurations = new ArrayList<>();//出行天数
    /**
     * Ids ticked in the destination popup or the full filter popup. This list reaches
     * params.departure_city only when the destination popup's count button is tapped.
     */
    private List<String> selectedCities = new ArrayList<>();//城市
    /**
     * Cruise line ids ticked in the cruise popup. They reach params.cruise_id only when its count
     * button is tapped.
     */
    private List<String> selectedShipLines = new ArrayList<>();//邮轮
    public RecyclerView tourList;
    /**
     * Created once in setupTourList. Each list load hands it the new data list and refreshes it.
     */
    public TourListNewAdapter tourListAdapter;
    /**
     * Query state shared by all list and count requests. It stays null until the first
     * loadProducts creates it, so the resetFilters call in the first onStart returns early. The
     * full filter popup can replace it with its own model.
     */
    public TourParamsModel params;

    /**
     * Decides whether loadProducts shows the blocking loading dialog. Pull-to-refresh and the
     * retry link set it to false only around their own call.
     */
    private boolean showLoading = true;

    private boolean firstLoad = true;
    private LinearLayout searchLayout ;
    private LinearLayout currentSearchLayout;
    private LinearLayout twoSearchLayout;
    private TextView searchText;
    private TextView currentSearchText;
    private EditText currentSearchEdit;
    private TextView searchButton;
    private ImageButton deleteSearchButton;
    private TabLayout tabLayout;
    /**
     * The tabs are built once, from the first filter response that carries tabs. Later responses
     * leave the tab row as it is.
     */
    private boolean tabsInitNeeded = true;
    private RelativeLayout tabLayoutContainer;

    private RefreshProxyBaseLayout refreshLayout;
    private TextView titleText;
    private ImageButton backButton;
    /**
     * Shown instead of the list when a load returns no products.
     */
    private RelativeLayout emptyView;
    private TextView emptyNameText;

    private LinearLayout sortLayout,shipLineLayout,travelDayLayout, categoryLayout, cityListLayout,filterLayout;
    private TextView sortTypeText, shipLineText, travelDayText, cityListText,categoryText ;
    private ImageView sortTypeImage, shipLineImage, travelDayImage, cityListImage,categoryImage;

    private DimPopup sortPopup, travelDayPopup, categoryPopup,shipLinePopup,cityPopup;
    private RelativeLayout selectView;
    private RadioGroup sortGroup, categoryGroup;

    private RecyclerView travelDayRecycler, shipLineRecycler, cityRecycler;
    private TextView travelDayCleanText, travelDayCountText;
    private TextView cruiseCleanText, cruiseCountText, cruiseTitleText;
    private TextView cityCleanText, cityCountText, cityTitleText;

    /**
     * Full-screen overlay that shows the spinner during the first load, and the error block with
     * the retry link after a failed load.
     */
    private RelativeLayout loadingErrorView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView refreshText;

    /**
     * Replaced by the item lists of the latest filter response. The popup adapters show these same
     * item objects and toggle their isSelected flags.
     */
    private List<TourFilterModel.ItemBean> durationItems = new ArrayList<TourFilterModel.ItemBean>();
    private List<TourFilterModel.ItemBean> cityItems = new ArrayList<TourFilterModel.ItemBean>();
    private List<TourFilterModel.ItemBean> shipLineItems = new ArrayList<TourFilterModel.ItemBean>();
    /**
     * Header text for the city or category case of updateSearchBar, taken from the filter
     * response.
     */
    private String tourCityName = "";
    /**
     * Header text for the plain type case when no product name was passed.
     */
    private String typeName = "";
    /**
     * Tab definitions from the filter response. The listener maps each tab position to the id in
     * the list that was passed to setupTabs.
     */
    private List<TourFilterModel.ItemBean> tabItems = new ArrayList<TourFilterModel.ItemBean>();

    private RecyclerView subRecyclerView;//二级分类recycler
    private SubRecyclerViewAdapter subAdapter;//二级分类adapter
    /**
     * Sub-category items from the filter response. The strip below the tabs is shown only while
     * this list has items.
     */
    private List<TourFilterModel.ItemBean> subTabItems = new ArrayList<TourFilterModel.ItemBean>();
    /**
     * Blocking dialog that loadProducts shows while showLoading is true. Both list callbacks
     * dismiss it.
     */
    private ActivityTipPopup loadingDialog;
    /**
     * Last vertical scroll delta. When scrolling stops, a positive value shows the back-to-top
     * button and a zero or negative value hides it.
     */
    private int scrollDy = 0;
    private ImageView toTopImage;
    /**
     * Null until the first filter response arrives. While it is null, the filter button fetches
     * filters instead of opening the popup.
     */
    private TourFilterModel filterModel;
    /**
     * Set after each filter response and cleared when the filter button builds a popup from it. A
     * new popup is therefore built once per filter load, and the same one is reopened otherwise.
     */
    private boolean filterLoaded = false;
    private TourFilterPopup filterDialog;
    private int pageSize = 24;
    /**
     * Created once in setupClickListeners and shared by the destination popup and the full filter
     * popup's items callback.
     */
    private TravelCityPopAdapter cityAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills the @Autowired fields from the launching intent before the base class's onCreate
        // runs.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes new query extras from a repeated launch and reloads page one without refetching
     * filters.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("frank", "TourListActivity  onNewIntent ================>");
        // orderBy and order are only cleared here and never re-read, so a new launch drops the
        // chosen sort. params keeps its duration, price and other popup filters.
        itemType = null;
        tourCity = null ;
        keyword = null ;
        productName = null ;
        category = null;
        startCity = null;
        spanCity = null ;
        orderBy = null;
        order = null;
        productType = null ;
        tag = null ;

        // getStringExtra returns null for a missing key, so each field absent from the new intent
        // ends up null. item_type is stored as given here, because the numeric code mapping lives
        // in onStart.
        itemType = intent.getStringExtra("item_type");
        keyword =  intent.getStringExtra("keyword");
        productName =  intent.getStringExtra("name");
        category =  intent.getStringExtra("category");
        startCity = intent.getStringExtra("start_city");
        spanCity = intent.getStringExtra("span_city");
        productType = intent.getStringExtra("product_type");
        tag = intent.getStringExtra("tag");
        tourCity = intent.getStringExtra("tour_city");
        loadProducts(false);
    }

    /**
     * Runs each time the activity becomes visible, so returning from another screen resets sort
     * and filters and reloads page one with a fresh filter model.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("frank", "TourListActivity  onStart ================>");
        // Maps a numeric code to a type name; for example "5" becomes "one_day". Names already
        // mapped, such as "one_day", match no case and stay as they are, so repeating the mapping
        // on later starts changes nothing.
        if(itemType != null && !itemType.equals("")){
            switch (itemType){
                case "0":
                    itemType = "all";
                    break;
                case "1":
                    itemType = "local_heel";
                    break;
                case "2":
                    itemType = "local_play";
                    break;
                case "3":
                    itemType = "self_support";
                    break;
                case "4":
                    itemType = "ticket";
                    break;
                case "5":
                    itemType = "one_day";
                    break;
                case "6":
                    // Code "6" yields an empty type. buildRequestParams then sends no type, and
                    // updateSearchBar matches none of its cases.
                    itemType = "";
                    break;
                case "7":
                    itemType = "cruise";
                    break;
            }
        }else{
            // Used only when item_type is missing or empty, and taken without any mapping.
            if(type != null && !type.equals("")){
                itemType = type;
            }
        }

        // Does nothing on the first start because params is still null. On later starts it clears
        // sort and filter state before the reload.
        resetFilters();
        // Passing true also fetches the filter model, which builds the tabs and picks the header.
        loadProducts(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause for page-time analytics.
        MobclickAgent.onPageStart("ProductListPage");
        Log.e("frank", "TourListActivity  onResume ================>");
        firstLoad = false;
    }

    /**
     * Picks one of four header layouts from which of itemType, category, keyword and tourCity are
     * set, then passes the case number to updateFilterVisibility. Cases are tried in order and the
     * first match wins; if none match, the header is left unchanged. Example: itemType "ticket"
     * with tourCity set and category and keyword empty gives case "1" when showNoProductHint is
     * true, and case "2" otherwise.
     */
    private void updateSearchBar(){
        // Case "0": a type with no category, keyword or city shows the product name. When no name
        // was passed, it shows the type name from the filter response.
        if(!TextUtils.isEmpty(itemType) && TextUtils.isEmpty(category) && TextUtils.isEmpty(keyword) && TextUtils.isEmpty(tourCity)){
            tabLayoutContainer.setVisibility(View.GONE);
            currentSearchLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            currentSearchText.setText(productName==null?typeName:productName);
            currentSearchText.setTextColor(getResources().getColor(R.color.color_00ABF9));
            updateFilterVisibility("0");
        }else if(TextUtils.isEmpty(category) && !TextUtils.isEmpty(tourCity) && !TextUtils.isEmpty(itemType) && TextUtils.isEmpty(keyword) && showNoProductHint){//标题
            tabLayoutContainer.setVisibility(View.GONE);
            currentSearchLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setSelected(true);
            updateFilterVisibility("1");
        }else if(!TextUtils.isEmpty(itemType) && (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(tourCity)) && TextUtils.isEmpty(keyword)){
            tabLayoutContainer.setVisibility(View.VISIBLE);
            currentSearchLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            currentSearchText.setText(tourCityName);
            currentSearchText.setTextColor(getResources().getColor(R.color.color_00ABF9));
            updateFilterVisibility("2");
        }else if(!TextUtils.isEmpty(itemType) && TextUtils.isEmpty(category) && !TextUtils.isEmpty(keyword) && TextUtils.isEmpty(tourCity)){//搜索
            tabLayoutContainer.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            currentSearchLayout.setVisibility(View.GONE);
            searchText.setText(keyword);
            updateFilterVisibility("3");
        }
    }

    /**
     * Only ever makes filter buttons visible; setupTabs and the tab listener hide them beforehand.
     * The argument is updateSearchBar's case number and shadows the type field. Callers reach this
     * only with a non-empty itemType, which the switch needs. Example: "local_play" in case "2"
     * leaves the destination button as it was.
     */
    private void updateFilterVisibility(String type){
        switch (itemType) {
            case "local_heel":
                travelDayLayout.setVisibility(View.VISIBLE);
                cityListLayout.setVisibility(View.VISIBLE);
                break;
            case "local_play":
                // For this type, only cases "0" and "3" show the destination button.
                if(!type.equals("2") && !type.equals("1")){
                    cityListLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "self_support":
                travelDayLayout.setVisibility(View.VISIBLE);
                cityListLayout.setVisibility(View.VISIBLE);
                break;
            // Cruise lists show the line and day buttons but never the destination button.
            case "cruise":
                shipLineLayout.setVisibility(View.VISIBLE);
                travelDayLayout.setVisibility(View.VISIBLE);
                break;
            case "ticket":
                // ticket, one_day, taste and shuttle share one rule: both buttons appear except in
                // the title-only case "1".
                if(!type.equals("1")){
                    travelDayLayout.setVisibility(View.VISIBLE);
                    cityListLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "one_day":
                if(!type.equals("1")){
                    travelDayLayout.setVisibility(View.VISIBLE);
                    cityListLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "taste":
                if(!type.equals("1")){
                    travelDayLayout.setVisibility(View.VISIBLE);
                    cityListLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "shuttle":
                if(!type.equals("1")){
                    travelDayLayout.setVisibility(View.VISIBLE);
                    cityListLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Any other type, including "all", shows the day and destination buttons.
            default:
                travelDayLayout.setVisibility(View.VISIBLE);
                cityListLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Binds the views and builds the list, the sub strip and the popups. It then wires the
     * listeners and applies the show_select and show_search extras.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_tour_list);
        backButton = findViewById(R.id.icon_back);
        searchText = findViewById(R.id.tv_search);
        searchLayout = findViewById(R.id.ll_search);
        currentSearchLayout = findViewById(R.id.ll_current_search);
        twoSearchLayout = findViewById(R.id.ll_two_search_view);
        currentSearchText = findViewById(R.id.tv_current_search);
        currentSearchEdit = findViewById(R.id.et_current_search);
        searchButton = findViewById(R.id.btn_search);
        deleteSearchButton = findViewById(R.id.btn_delete_search);
        titleText = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.empty_view);
        emptyNameText = findViewById(R.id.empty_name);
        tabLayoutContainer = findViewById(R.id.rl_tabLayout);
        tabLayout = findViewById(R.id.tabLayout);
        selectView = findViewById(R.id.layout_select_view);
        sortLayout = findViewById(R.id.ll_sort);
        shipLineLayout = findViewById(R.id.ll_ship_line);
        travelDayLayout = findViewById(R.id.ll_travel_day);
        categoryLayout = findViewById(R.id.ll_category);
        cityListLayout = findViewById(R.id.ll_city_list);
        filterLayout = findViewById(R.id.ll_filter);

        subRecyclerView = findViewById(R.id.tour_list_sub_recyclerView);

        sortTypeText = findViewById(R.id.tv_sort_type);
        shipLineText = findViewById(R.id.tv_ship_line);
        travelDayText = findViewById(R.id.tv_travel_day);
        cityListText = findViewById(R.id.ll_city_list_name);
        categoryText = findViewById(R.id.tv_category);


        sortTypeImage = findViewById(R.id.iv_sort_type);
        shipLineImage = findViewById(R.id.iv_ship_line);
        travelDayImage = findViewById(R.id.iv_travel_day);
        categoryImage = findViewById(R.id.iv_category);
        cityListImage = findViewById(R.id.ll_city_list_image);

        loadingErrorView = findViewById(R.id.loading_error_view);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error);
        refreshText = findViewById(R.id.refresh);
        // The overlay starts with its spinner visible, and the first successful list load hides
        // it.
        loadingErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Retry after a failed load: shows the spinner again, hides the error block and reloads
        // with filters.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // loadProducts reads showLoading before it returns, so switching it back right
                // after suppresses the dialog for this call only. The overlay spinner shows
                // progress instead.
                showLoading = false;
                loadProducts(true);
                showLoading = true;
            }
        });
        //加载对话框
        loadingDialog = new ActivityTipPopup(currentActivity);
        setupTourList();
        setupSubRecycler();
        setupSortPopup();
        setupCategoryPopup();
        setupDurationPopup();
        setupShipLinePopup();
        // setupClickListeners runs before setupCityPopup. This works because the city popup's
        // views are only touched inside click handlers, and cityPopup exists by the time a click
        // happens.
        setupClickListeners();
        setupCityPopup();

        // show_select "0" hides the tab row and filter bar; any other value, or none, shows them.
        // updateSearchBar can later make the tab row visible again.
        if(!TextUtils.isEmpty(showSelect) && showSelect.equals("0")){
            tabLayoutContainer.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
        }else{
            tabLayoutContainer.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.VISIBLE);
        }

        // show_search "0" replaces both search bars with the title text; otherwise the title is
        // hidden.
        if(!TextUtils.isEmpty(showSearch) && showSearch.equals("0")){
            twoSearchLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setSelected(true);
        }else{
            twoSearchLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }

        toTopImage = findViewById(R.id.iv_to_top);
        toTopImage.setOnClickListener((view -> scrollToTop(view)));
        searchButton.setOnClickListener(view -> onSearchClick(view));
        deleteSearchButton.setOnClickListener(view -> onClearSearchClick(view));
        // Emptying the box, by typing or through the delete button, clears keyword and reloads
        // page one with the loading dialog.
        currentSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count){

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count){
                // Any text shows the delete button.
                if(charSequence.length()>0){
                    deleteSearchButton.setVisibility(View.VISIBLE);
                }else{
                    deleteSearchButton.setVisibility(View.GONE);
                    showLoading = true;
                    keyword = "";
                    loadProducts(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable){

            }
        });
    }

    private void scrollToTop(View view){
        tourList.smoothScrollToPosition(0);
    }

    /**
     * Ignores input that is empty after trimming. Otherwise it hides the keyboard, stores the
     * keyword and reloads page one without refetching filters.
     */
    private void onSearchClick(View v){
        String text = currentSearchEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(text)){
            TabLayoutHelper.hideKeyboard(this);
            keyword =   text;
            showLoading = true;
            loadSuggestions(keyword);
            loadProducts(false);
        }
    }

    private void onClearSearchClick(View view){
        TabLayoutHelper.hideKeyboard(this);
        // Setting empty text fires the text watcher, which clears keyword and reloads.
        currentSearchEdit.setText("");
    }

    /**
     * Fetches the filter model for the current requestParams, so it must run after
     * buildRequestParams; loadProducts calls it right after issuing the list request. On success
     * it stores the filter lists, builds the tabs once, shows or hides the sub strip and finally
     * updates the header. A failure leaves the previous model in place.
     */
    private void loadFilter() {
        TourApi.getTourFilter(requestParams, new ApiCallback<TourFilterModel>() {
            @Override
            public void onSuccess(TourFilterModel filterModel) {
                super.onSuccess(filterModel);

                // Departure cities marked selected in the response are unticked, so the
                // destination popup opens with nothing ticked.
                if(filterModel.departure_city != null){
                    for(TourFilterModel.ItemBean item : filterModel.departure_city.items){
                        if(item.isSelected){
                            item.isSelected = false;
                        }
                    }
                }

                // This same object is handed to the filter popup. The destination popup also
                // writes its items back into departure_city.items.
                TourListActivity.this.filterModel = filterModel;
                tourCityName = filterModel.tour_city;
                typeName = filterModel.type_name;

                // 二级分类
                if(filterModel != null && filterModel.filter_tabs_sub != null && filterModel.filter_tabs_sub!=null){
                    TourListActivity.this.subTabItems.clear();
                    TourListActivity.this.subTabItems = filterModel.filter_tabs_sub.items;
                }

                // 旅游天数
                if(filterModel != null && filterModel.duration != null){
                    TourListActivity.this.durationItems.clear();
                    TourListActivity.this.durationItems = filterModel.duration.items;
                }

                // 出发城市
                if(filterModel != null && filterModel.departure_city != null){
                    TourListActivity.this.cityItems.clear();
                    TourListActivity.this.cityItems = filterModel.departure_city.items;
                }

                // 邮轮
                if(filterModel != null && filterModel.lines != null){
                    TourListActivity.this.shipLineItems.clear();
                    TourListActivity.this.shipLineItems = filterModel.lines.items;
                }

                // Tabs are built only while tabsInitNeeded is set. A response without filter_tabs
                // hides the tab row.
                if (filterModel != null && filterModel.filter_tabs != null) {
                    tabItems = filterModel.filter_tabs.items;
                    if (tabsInitNeeded) {
                        setupTabs(tabItems);
                    }
                } else {
                    tabLayoutContainer.setVisibility(View.GONE);
                }

                // Lets the next filter button click build a new popup from this model.
                filterLoaded = true;

                if(TourListActivity.this.subTabItems.size()>0){
                    subRecyclerView.setVisibility(View.VISIBLE);
                    subAdapter.setItems(subTabItems);
                    subAdapter.notifyDataSetChanged();
                }else{
                    subRecyclerView.setVisibility(View.GONE);
                }

                // Runs last because the header needs tourCityName and typeName from this response.
                updateSearchBar();
            }

            @Override
            public void onError(HttpException e) {

            }
        });
    }
    /**
     * Adds one tab per item without selecting any, hides the three filter buttons, and selects the
     * tab whose id equals itemType. It attaches the listener only afterwards, so this first
     * selection triggers no reload. Clearing tabsInitNeeded makes later filter loads skip this
     * method.
     */
    private void setupTabs(List<TourFilterModel.ItemBean> tabItems){
        tabsInitNeeded  = false;
        for (TourFilterModel.ItemBean tab : tabItems){
            TabLayout.Tab tab2 = tabLayout.newTab();
            tab2.setText(tab.title);
            tabLayout.addTab(tab2,false);
        }

        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.color_AEAEAE), ContextCompat.getColor(this, R.color.color_00ABF9));
        // Sets a 16 dp side margin for the indicator.
        TabIndicatorUtils.setIndicatorMargin(tabLayout, ScreenUtils.dpToPx(16));
        shipLineLayout.setVisibility(View.GONE);
        cityListLayout.setVisibility(View.GONE);
        travelDayLayout.setVisibility(View.GONE);

        // If no id matches, no tab is selected; if several match, the last one stays selected.
        for (int i = 0; i < tabItems.size(); i++){
            TourFilterModel.ItemBean tab = tabItems.get(i);
            if(itemType.equals(tab.id)){
                selectTab(i);
            }
        }

        // tabItems here is the parameter captured at setup, so later filter responses do not
        // change which id a tab position maps to.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                String id = tabItems.get(position).id;

                // Clears sort and filters before the type changes. Once itemType is set, the list
                // reloads with a new filter model.
                resetFilters();
                selectTab(position);
                // Hidden here, and shown again by updateFilterVisibility when the filter response
                // for the new type arrives.
                shipLineLayout.setVisibility(View.GONE);
                cityListLayout.setVisibility(View.GONE);
                travelDayLayout.setVisibility(View.GONE);

                // Ids not listed here set itemType without sending an analytics event.
                switch (id){
                    case "local_heel":
                        MobclickAgent.onEvent(currentActivity, "ListTop2");
                        itemType = id;
                        break;
                    case "local_play":
                        MobclickAgent.onEvent(currentActivity, "ListTop3");
                        itemType = id;
                        break;
                    case "self_support":
                        MobclickAgent.onEvent(currentActivity, "ListTop4");
                        itemType = id;
                        break;
                    case "ticket":
                        MobclickAgent.onEvent(currentActivity, "ListTop5");
                        itemType = id;
                        break;
                    case "one_day":
                        MobclickAgent.onEvent(currentActivity, "ListTop6");
                        itemType = id;
                        break;
                    case "cruise":
                        MobclickAgent.onEvent(currentActivity, "ListTop7");
                        itemType = id;
                        break;
                    default:
                        itemType = id;
                        break;
                }
                // Fetches both the list and the filter model for the new type.
                loadProducts(true);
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
     * index must be a valid tab position, since getTabAt returns null otherwise.
     */
    private void selectTab(int index) {
        if (tabLayout != null) {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * 创建二级分类RecyclerView
     */
    private void setupSubRecycler(){
        // Horizontal strip. The adapter starts with the current sub items and is given the new
        // list after each filter response.
        subAdapter = new SubRecyclerViewAdapter(currentActivity);
        subAdapter.setItems(subTabItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subRecyclerView.setLayoutManager(layoutManager);
        subRecyclerView.setAdapter(subAdapter);
        subAdapter.setOnSubTypeSelectListener(new SubRecyclerViewAdapter.OnSubTypeSelectListener() {
            // Reused across callbacks and rebuilt from the items passed in each time, so it holds
            // exactly the ticked ids.
            List<String> selectedIds = new ArrayList<String>();
            @Override
            public void onSelected(List<TourFilterModel.ItemBean> items) {
                selectedIds.clear();
                for (TourFilterModel.ItemBean item : items){
                    if(item.isSelected){
                        selectedIds.add(item.id);
                    }
                }

                // Each change reloads page one without refetching filters. resetFilters and tab
                // changes clear subType again.
                subType = ValueJoiner.join(selectedIds);
                loadProducts(false);
            }
        });
    }

    private void setToTopHidden(boolean b){
        if(b){
            toTopImage.setVisibility(View.GONE);
        }else{
            toTopImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the product list, the back-to-top button logic, and pull-to-refresh with load-more.
     */
    private void setupTourList() {
        if (tourList == null) {
            tourList = findViewById(R.id.tour_list);
        }
        // Records the latest scroll delta for the state listener below.
        tourList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollDy = dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tourList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Log.e("state", "state ---------" + Integer.toString(newState));
                String state = Integer.toString(newState);
                Log.e("state", "currentDy==========" + Integer.toString(scrollDy));
                // newState 0 is RecyclerView.SCROLL_STATE_IDLE. The button is updated only when
                // scrolling stops, based on the direction of the last movement.
                if (scrollDy > 0 && state.equals("0")) {
                    setToTopHidden(false);
                }
                else if(scrollDy <=0 && state.equals("0")) {
                    setToTopHidden(true);
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        tourListAdapter = new TourListNewAdapter(currentActivity);
        tourList.setLayoutManager(new LinearLayoutManager(currentActivity));
        tourList.setAdapter(tourListAdapter);
        // The adapter starts with the empty products list; each load hands it the new list.
        tourListAdapter.setData(products);

        // Pull-to-refresh reloads page one without the dialog or a filter refetch. Load-more
        // fetches the next page until the last one is reached; for example, total_page 3 with
        // currentPage 3 just stops the spinner.
        loadMoreHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                showLoading = false;
                loadProducts(false);
                showLoading = true;
            }

            @Override
            public void onLoadMore() {
                if(pagination==null || pagination.total_page<=TourListActivity.this.currentPage){
                    loadMoreHelper.finishLoading();
                }else{
                    loadNextPage();
                }
            }
        });
    }

    /**
     * Wires the back, search and filter-bar buttons. The destination, day and cruise handlers
     * re-register their dismiss, select, count and clean listeners on each open, replacing the
     * earlier ones. The day and cruise popups get a new adapter each time, while the destination
     * popup reuses cityAdapter.
     */
    private void setupClickListeners(){
        cityAdapter = new TravelCityPopAdapter(currentActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TourListActivity.this.currentActivity, "ClickProductListVCBackButton");
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickProductListSearchButton");
                // Opens the search screen by its route path.
                Router.getInstance().build("/product/search").navigation();
            }
        });
        //排序
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickSortButton");
                // The sort label turns blue while the popup is open.
                sortPopup.show();
                sortTypeText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                sortTypeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
            }
        });
        //分类
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.show();
            }
        });
        //目的地
        cityListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On close, the label shows the number of ticked cities in blue, or the default
                // label in grey when none are ticked.
                cityPopup.show();
                cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (selectedCities.size()>0) {
                            cityListText.setText("目的地"+selectedCities.size());
                            cityListText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                            cityListImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                        } else {
                            cityListText.setText(getString(R.string.pop_addess));
                            cityListText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
                            cityListImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
                        }
                    }
                });
                // Counts matching products for the current selection before the user changes
                // anything.
                requestCityCount(selectedCities);
                cityTitleText.setVisibility(View.GONE);
                ViewGroup.LayoutParams cityLp = cityRecycler.getLayoutParams();
                cityLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // More than 16 items, which is four rows of the four-column grid, caps the list at
                // 450 pixels so it scrolls. Fewer items wrap their content.
                if (cityItems.size() > 16){
                    cityLp.height = 450;
                } else {
                    cityLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The clean button looks active only while cities are ticked.
                if (selectedCities.size() > 0) {
                    cityListText.setText("目的地"+selectedCities.size());
                    cityCleanText.setBackgroundResource(R.drawable.rv_travel_day_textview);
                    cityCleanText.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                } else {
                    cityListText.setText(getString(R.string.pop_addess));
                    cityCleanText.setBackgroundResource(R.drawable.rv_travel_day_cleantextview);
                    cityCleanText.setTextColor(getResources().getColor(R.color.color_AEAEAE));
                }
                cityListText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                cityListImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                cityRecycler.setLayoutParams(cityLp);
                cityAdapter.setItems(cityItems);
                cityRecycler.setAdapter(cityAdapter);
                // Writes the adapter's items back into filterModel.departure_city.items, the model
                // handed to the full filter popup. selectedCities becomes this listener's own
                // list, so later callbacks update it in place.
                cityAdapter.setSelectListener(new TravelCityPopAdapter.SelectListener() {
                    List<String> selectedIds = new ArrayList<String>();
                    @Override
                    public void onSelected(List<TourFilterModel.ItemBean> items) {
                        filterModel.departure_city.items = items;
                        selectedIds.clear();
                        for(TourFilterModel.ItemBean item : items){
                            if(item.isSelected){
                                if(item.id != null){
                                    selectedIds.add(item.id);
                                }
                            }
                        }
                        cityCleanText.setBackgroundResource(R.drawable.rv_travel_day_textview);
                        cityCleanText.setTextColor(getResources().getColor(R.color.color_FFFFFF));

                        selectedCities = selectedIds;
                        requestCityCount(selectedIds);
                    }
                });
                // Applies the ticked cities as departure_city and reloads page one without
                // refetching filters.
                cityCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        params.departure_city= ValueJoiner.join(selectedCities);
                        loadProducts(false);
                        cityPopup.dismiss();
                    }
                });
                // Unticks every city, resets the clean button, empties the selection and recounts
                // with no cities.
                cityCleanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(TourFilterModel.ItemBean item : cityItems){
                            if(item.isSelected){
                                item.isSelected = false;
                            }
                        }
                        cityCleanText.setBackgroundResource(R.drawable.rv_travel_day_cleantextview);
                        cityCleanText.setTextColor(getResources().getColor(R.color.color_AEAEAE));
                        cityAdapter.setItems(cityItems);
                        cityAdapter.notifyDataSetChanged();
                        selectedCities.clear();
                        requestCityCount(selectedCities);
                    }
                });
            }
        });
        //出行天数
        travelDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickDaysButton");
                travelDayPopup.show();
                travelDayPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On close, the label gets the count appended in blue when days are
                        // ticked; otherwise it returns to the default grey label.
                        if (selectedDurations.size() > 0) {
                            travelDayText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                            travelDayImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                            String day = new StringBuilder().append(getString(R.string.popup_duration)).append(selectedDurations.size()).toString();
                            travelDayText.setText(day);
                        } else {
                            travelDayText.setText(getString(R.string.popup_duration));
                            travelDayText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
                            travelDayImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
                        }
                    }
                });
                // Counts matching products for the current day selection when the popup opens.
                requestDurationCount(selectedDurations);
                if (selectedDurations.size() > 0) {
                    travelDayText.setText(new StringBuilder().append(getString(R.string.popup_duration)).append(selectedDurations.size()).toString());
                } else {
                    travelDayText.setText(getString(R.string.popup_duration));
                }
                travelDayText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                travelDayImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                // A new adapter is made on each open, over the same durationItems objects, so
                // ticks made earlier stay visible.
                TravelDayPopAdapter travelDayPopAdapter = new TravelDayPopAdapter(currentActivity);
                travelDayPopAdapter.setItems(durationItems);
                travelDayRecycler.setAdapter(travelDayPopAdapter);
                travelDayPopAdapter.setSelectListener(new TravelDayPopAdapter.SelectListener() {
                    List<String> selectedIds = new ArrayList<String>();
                    @Override
                    public void onSelected(List<TourFilterModel.ItemBean> items) {
                        selectedIds.clear();
                        for(TourFilterModel.ItemBean item : items){
                            if(item.isSelected){
                                if(item.id != null){
                                    selectedIds.add(item.id);
                                }
                            }else{
                                if(item.id != null){
                                    selectedIds.remove(item.id);
                                }
                            }
                        }
                        travelDayCleanText.setBackgroundResource(R.drawable.rv_travel_day_textview);
                        travelDayCleanText.setTextColor(getResources().getColor(R.color.color_FFFFFF));

                        // selectedDurations becomes this listener's list, which the clean button
                        // below also empties.
                        selectedDurations = selectedIds;
                        requestDurationCount(selectedIds);
                    }
                });
                travelDayCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the ticked days as duration and reloads page one.
                        params.duration= ValueJoiner.join(selectedDurations);
                        loadProducts(false);
                        travelDayPopup.dismiss();
                    }
                });
                travelDayCleanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unticks every day, resets the clean button and recounts with no days.
                        for(TourFilterModel.ItemBean item : durationItems){
                            if(item.isSelected){
                                item.isSelected = false;
                            }
                        }
                        travelDayCleanText.setBackgroundResource(R.drawable.rv_travel_day_cleantextview);
                        travelDayCleanText.setTextColor(getResources().getColor(R.color.color_AEAEAE));
                        travelDayPopAdapter.setItems(durationItems);
                        travelDayPopAdapter.notifyDataSetChanged();
                        selectedDurations.clear();
                        requestDurationCount(selectedDurations);
                    }
                });
            }
        });

        shipLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cruise line popup follows the same pattern as the day popup, with its count
                // request sending cruise_id.
                shipLinePopup.show();
                shipLinePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (selectedShipLines.size()>0) {
                            shipLineText.setText(getString(R.string.tour_ship_line) + selectedShipLines.size());
                            shipLineText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                            shipLineImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                        } else {
                            shipLineText.setText(getString(R.string.tour_ship_line));
                            shipLineText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
                            shipLineImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
                        }
                    }
                });
                requestShipLineCount(selectedShipLines);
                cruiseTitleText.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = shipLineRecycler.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Uses the same 16-item height cap as the destination popup.
                if (shipLineItems.size() > 16){
                    lp.height = 450;
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (selectedShipLines.size() > 0) {
                    shipLineText.setText(getString(R.string.tour_ship_line) + selectedShipLines.size());
                } else {
                    shipLineText.setText(getString(R.string.tour_ship_line));
                }
                shipLineText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                shipLineImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                TravelLinePopAdapter travelLinePopAdapter = new TravelLinePopAdapter(currentActivity);
                travelLinePopAdapter.setItems(shipLineItems);
                shipLineRecycler.setAdapter(travelLinePopAdapter);
                // Created once per open and shared with the select listener below.
                // selectedShipLines becomes this list on the first tick.
                List<String> selectedIds = new ArrayList<String>();
                travelLinePopAdapter.setSelectListener(new TravelLinePopAdapter.SelectListener() {
                    @Override
                    public void onSelected(List<TourFilterModel.ItemBean> items) {
                        selectedIds.clear();
                        for(TourFilterModel.ItemBean item : items){
                            if(item.isSelected){
                                if(item.id != null){
                                    selectedIds.add(item.id);
                                }
                            }else{
                                if(item.id != null){
                                    selectedIds.remove(item.id);
                                }
                            }
                        }
                        cruiseCleanText.setBackgroundResource(R.drawable.rv_travel_day_textview);
                        cruiseCleanText.setTextColor(getResources().getColor(R.color.color_FFFFFF));

                        selectedShipLines = selectedIds;
                        requestShipLineCount(selectedIds);
                    }
                });
                cruiseCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the ticked lines as cruise_id and reloads page one.
                        params.cruise_id = ValueJoiner.join(selectedShipLines);
                        loadProducts(false);
                        shipLinePopup.dismiss();
                    }
                });
                cruiseCleanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(TourFilterModel.ItemBean item : shipLineItems){
                            if(item.isSelected){
                                item.isSelected = false;
                            }
                        }
                        cruiseCleanText.setBackgroundResource(R.drawable.rv_travel_day_cleantextview);
                        cruiseCleanText.setTextColor(getResources().getColor(R.color.color_AEAEAE));
                        travelLinePopAdapter.setItems(shipLineItems);
                        travelLinePopAdapter.notifyDataSetChanged();
                        selectedShipLines.clear();
                        requestShipLineCount(selectedShipLines);
                    }
                });
            }
        });

        // Full filter popup. Without a filter model, a click fetches filters instead. A new popup
        // is built only after a fresh filter load; otherwise the previous popup reopens with its
        // own state. Both callbacks are re-set on each open.
        filterLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick() {
                MobclickAgent.onEvent(currentActivity, "ClickTheFilterButton");

                if(filterModel != null){
                    if(filterLoaded){
                        filterLoaded = false;
                        filterDialog = new TourFilterPopup(currentActivity);
                        filterDialog.setFilterModel(filterModel);
                        filterDialog.setParams(params);
                    }
                    filterDialog.show();
                    filterDialog.setParamsCallback(new TourFilterPopup.ParamsCallback() {
                        @Override
                        public void onParams(TourParamsModel paramsModel) {
                            // The popup's model replaces params. loadProducts then overwrites its
                            // type, city, keyword, sort, page and other fields from the activity's
                            // own fields.
                            params = paramsModel;
                            loadProducts(false);
                        }
                    });
                    filterDialog.setItemsCallback(new TourFilterPopup.ItemsCallback() {
                        @Override
                        public void onItems(List<TourFilterModel.ItemBean> items) {
                            // Ticked destinations from the full filter update selectedCities, the
                            // destination label and cityAdapter. A null or empty list changes
                            // nothing.
                            List<String> selectedIds = new ArrayList<>();
                            selectedIds.clear();
                            if(items != null && items.size() > 0){
                                for(TourFilterModel.ItemBean item : items){
                                    if(item.isSelected){
                                        if(item.id != null){
                                            selectedIds.add(item.id);
                                        }
                                    }
                                }
                                selectedCities = selectedIds;
                                if (selectedCities.size() > 0) {
                                    cityListText.setText("目的地"+selectedCities.size());
                                    cityListText.setTextColor(getResources().getColor(R.color.color_02ACF9));
                                    cityListImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                                } else {
                                    cityListText.setText(getString(R.string.pop_addess));
                                    cityListText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
                                    cityListImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
                                }
                                cityAdapter.setItems(items);
                                cityAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }else{
                    loadFilter();//重新加载
                }
            }
        });
    }
    //排序
    private void setupSortPopup() {
        // Dropdown anchored under the filter bar, dimming the list area with black at 0.45.
        sortPopup = DimPopup.create().setContentView(this,R.layout.tour_sort_pop_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnchorView(selectView)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.45f)
                .setDimColor(Color.BLACK)
                .setDimView(refreshLayout)
                .apply();

        sortGroup = sortPopup.findViewById(R.id.rg_sort);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The guard also skips the programmatic check in resetFilters, so a reset does not
                // trigger a reload.
                if (!sortPopup.findViewById(checkedId).isPressed()) {
                    // pressed 为 false，是程序触发
                    return;
                }
                switch (checkedId){
                    case R.id.rb_default:
                        sortTypeText.setText(getResources().getString(R.string.tour_list_sort));
                        sortTypeText.setTextColor(getResources().getColor(R.color.color_00ABF9));
                        sortTypeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                        // buildRequestParams leaves empty sort fields out of the request.
                        orderBy = "";
                        order = "";
                        MobclickAgent.onEvent(currentActivity, "ClickSortButton1");
                        break;
                    case R.id.rb_price_asc:
                        sortTypeText.setText(getResources().getString(R.string.price_asc));
                        sortTypeText.setTextColor(getResources().getColor(R.color.color_00ABF9));
                        sortTypeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                        orderBy = "price";
                        order = "asc";
                        MobclickAgent.onEvent(currentActivity, "ClickSortButton2");
                        break;
                    case R.id.rb_price_desc:
                        sortTypeText.setText(getResources().getString(R.string.price_desc));
                        sortTypeText.setTextColor(getResources().getColor(R.color.color_00ABF9));
                        sortTypeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                        orderBy = "price";
                        order = "desc";
                        MobclickAgent.onEvent(currentActivity, "ClickSortButton3");
                        break;
                    case R.id.rb_most_popular:
                        sortTypeText.setText(getResources().getString(R.string.most_popular));
                        sortTypeText.setTextColor(getResources().getColor(R.color.color_00ABF9));
                        sortTypeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_down_blue));
                        // The sales sort sends order_by without an order.
                        orderBy = "sales";
                        order = "";
                        MobclickAgent.onEvent(currentActivity, "ClickSortButton4");
                        break;
                    default:
                        break;
                }
                // Any user pick closes the popup and reloads page one without a filter refetch.
                sortPopup.dismiss();
                loadProducts(false);
            }
        });
    }
    //分类
    private void setupCategoryPopup() {
        // Category dropdown built the same way as the sort one; a pick sets itemType directly.
        categoryPopup = DimPopup.create().setContentView(this,R.layout.tour_category_pop_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnchorView(selectView)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.45f)
                .setDimColor(Color.BLACK)
                .setDimView(refreshLayout)
                .apply();
        categoryGroup = categoryPopup.findViewById(R.id.rg_category);
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!categoryPopup.findViewById(checkedId).isPressed()) {
                    // pressed 为 false，是程序触发
                    return;
                }
                // The new itemType reloads only the list. Tabs, header and filter buttons are not
                // refreshed, because the filter model is not refetched.
                switch (checkedId) {
                    case R.id.rb_default:
                        categoryText.setText(getResources().getString(R.string.tour_category));
                        // Sets itemType to the type name that onStart maps the numeric code to.
                        itemType = "local_play";
                        break;
                    case R.id.rb_day_trip:
                        categoryText.setText(getResources().getString(R.string.day_trip));
                        itemType = "one_day";
                        break;
                    case R.id.rb_ticket_show:
                        categoryText.setText(getResources().getString(R.string.ticket_show));
                        itemType = "ticket";
                        break;
                    default:
                        break;
                }
                categoryPopup.dismiss();
                loadProducts(false);
            }
        });
    }

    /**
     * The destination, day and cruise popups inflate the same layout, and each gets its own views.
     */
    private void setupCityPopup() {

        cityPopup = DimPopup.create().setContentView(this, R.layout.tour_travel_day_pop_view_1226new,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnchorView(selectView)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.45f)
                .setDimColor(Color.BLACK)
                .setDimView(refreshLayout)
                .apply();
        cityRecycler = cityPopup.findViewById(R.id.rv_travel_day_1226new);
        cityCleanText = cityPopup.findViewById(R.id.rv_travel_day_clean);
        cityCountText = cityPopup.findViewById(R.id.rv_travel_day_count);
        cityTitleText = cityPopup.findViewById(R.id.rv_travel_day_title);
        // Four columns, which is what the 16-item height cap in the click handlers is based on.
        cityRecycler.setLayoutManager(new GridLayoutManager(currentActivity, 4));
    }

    private void setupDurationPopup() {

        travelDayPopup = DimPopup.create().setContentView(this, R.layout.tour_travel_day_pop_view_1226new,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnchorView(selectView)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.45f)
                .setDimColor(Color.BLACK)
                .setDimView(refreshLayout)
                .apply();
        travelDayRecycler = travelDayPopup.findViewById(R.id.rv_travel_day_1226new);
        travelDayCleanText = travelDayPopup.findViewById(R.id.rv_travel_day_clean);
        travelDayCountText = travelDayPopup.findViewById(R.id.rv_travel_day_count);
        travelDayRecycler.setLayoutManager(new GridLayoutManager(currentActivity, 4));

    }
    private void setupShipLinePopup() {

        shipLinePopup = DimPopup.create().setContentView(this, R.layout.tour_travel_day_pop_view_1226new,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnchorView(selectView)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.45f)
                .setDimColor(Color.BLACK)
                .setDimView(refreshLayout)
                .apply();
        shipLineRecycler = shipLinePopup.findViewById(R.id.rv_travel_day_1226new);
        cruiseCleanText = shipLinePopup.findViewById(R.id.rv_travel_day_clean);
        cruiseCountText = shipLinePopup.findViewById(R.id.rv_travel_day_count);
        cruiseTitleText = shipLinePopup.findViewById(R.id.rv_travel_day_title);
        shipLineRecycler.setLayoutManager(new GridLayoutManager(currentActivity, 4));
    }
    // 筛选结果数量
    private void requestCityCount(List<String> ids){
        // Builds requestParams from params, then overrides departure_city with the tentative ids,
        // so the count reflects the pending selection on top of each applied filter. requestParams
        // keeps this override until the next build. A total of 12 puts 12 into the count button's
        // text.
        this.buildRequestParams();
        requestParams.put("departure_city", ValueJoiner.join(ids));

        TourApi.getTourListTotal(requestParams, new ApiCallback<TourListTotalBean>() {
            @Override
            public void onSuccess(TourListTotalBean tourListTotalBean) {
                super.onSuccess(tourListTotalBean);
                cityCountText.setText("查看"+ tourListTotalBean.total+"条产品");
            }

            @Override
            public void onError(HttpException e) {
                Log.e("----------", "onError: ", e);
            }
        });
    }

    /**
     * Same as requestCityCount, with the tentative ids sent as duration.
     */
    private void requestDurationCount(List<String> ids){
        this.buildRequestParams();
        requestParams.put("duration", ValueJoiner.join(ids));

        TourApi.getTourListTotal(requestParams, new ApiCallback<TourListTotalBean>() {
            @Override
            public void onSuccess(TourListTotalBean tourListTotalBean) {
                super.onSuccess(tourListTotalBean);
                travelDayCountText.setText("查看"+ tourListTotalBean.total+"条产品");
            }

            @Override
            public void onError(HttpException e) {
                Log.e("----------", "onError: ", e);
            }
        });

    }

    /**
     * Same as requestCityCount, with the tentative ids sent as cruise_id.
     */
    private void requestShipLineCount(List<String> ids){
        this.buildRequestParams();
        requestParams.put("cruise_id", ValueJoiner.join(ids));

        TourApi.getTourListTotal(requestParams, new ApiCallback<TourListTotalBean>() {
            @Override
            public void onSuccess(TourListTotalBean tourListTotalBean) {
                super.onSuccess(tourListTotalBean);
                cruiseCountText.setText("查看"+ tourListTotalBean.total+"条产品");
            }

            @Override
            public void onError(HttpException e) {
                Log.e("----------", "onError: ", e);
            }
        });
    }

    /**
     * Loads page one: merges the activity's fields into params, flattens them into requestParams,
     * shows the dialog if showLoading is set, and requests the list. With flag true it then also
     * refetches the filter model using the same map, without waiting for the list.
     */
    private void loadProducts(final boolean flag) {

        // On an existing params, the span_city extra fills only an empty value, while a non-empty
        // product_type extra always overwrites.
        if(this.params != null){
            if(TextUtils.isEmpty(params.span_city) && !TextUtils.isEmpty(spanCity)){
                this.params.span_city = spanCity;
            }
            if(!TextUtils.isEmpty(productType)){
                this.params.product_type = productType;
            }
        }
        currentPage = 1;
        // The first call creates params seeded with the start city, span city and product type;
        // the first onStart makes this call.
        if(this.params==null){
            this.params = new TourParamsModel();
            this.params.start_city = startCity;
            this.params.span_city = spanCity;
            this.params.product_type = productType;
        }
        // These fields follow the activity's state on each load, whatever the filter popup set.
        this.params.type = itemType;
        this.params.tour_city = tourCity;
        this.params.sub_type = subType;
        this.params.keyword = keyword;
        this.params.category = category;
        this.params.order_by = orderBy;
        this.params.order = order;
        this.params.page = currentPage;
        this.params.tag = tag;
        this.params.attraction = attraction;
        this.buildRequestParams();
        if(this.showLoading){
            if(this.loadingDialog!=null && !this.loadingDialog.isShowing()){
                loadingDialog.show(getWindow().getDecorView(),"请稍后...");
            }
        }

        // Success hides the overlay and the dialog and stops the refresh or load-more spinner.
        // When a list came back, it replaces products and shows either the list or the empty view.
        TourApi.getTourList(this.requestParams, new ApiCallback<TourListModel>() {
            @Override
            public void onSuccess(TourListModel tourModel) {
                super.onSuccess(tourModel);
                loadingErrorView.setVisibility(View.GONE);
                loadMoreHelper.finishLoading();
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // A response without a list keeps the previous products on screen.
                if(tourModel != null && tourModel.list != null){
                    pagination = tourModel.pagination;
                    // Relies on pagination being present whenever list is. Example: total_page 1
                    // on page 1 shows no-more-data, while total_page 4 enables load-more.
                    if(tourModel.pagination.total_page>currentPage){
                        loadMoreHelper.enableLoadMore();
                    }else{
                        loadMoreHelper.showNoMoreData();
                    }
                    products = tourModel.list;
                    if(tourModel.list.size()>0){
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        tourListAdapter.setData(products);
                        tourListAdapter.notifyDataSetChanged();
                    }else{
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        // Without the flag, the empty view keeps its layout text.
                        if(showNoProductHint){
                            emptyNameText.setText(getResources().getString(R.string.des_no_product));
                        }
                    }
                }
            }

            // Failure shows the error block with the retry link over the list.
            @Override
            public void onError(HttpException e) {
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadMoreHelper.finishLoading();
            }
        });
        // The filter request is issued right after the list request, with the same requestParams.
        if(flag){
            loadFilter();
        }
    }

    /**
     * Advances the page and requests it with the same params. A failed request rolls currentPage
     * back, so the next load-more asks for the same page again.
     */
    private void loadNextPage() {
        // Example: on page 2 this requests page 3, and a failure returns currentPage to 2.
        this.currentPage = this.currentPage + 1;
        // If a loadProducts resets currentPage to 1 while this request is in flight, the rollback
        // is skipped because currentPage no longer equals requestedPage.
        final int requestedPage = this.currentPage;
        this.params.page = this.currentPage;
        this.buildRequestParams();

        TourApi.getTourList(this.requestParams, new ApiCallback<TourListModel>() {
            @Override
            public void onSuccess(TourListModel tourModel) {
                super.onSuccess(tourModel);
                loadMoreHelper.finishLoading();
                if(tourModel != null && tourModel.list != null){
                    pagination = tourModel.pagination;
                    if(pagination.total_page>currentPage){
                        loadMoreHelper.enableLoadMore();
                    }else{
                        loadMoreHelper.showNoMoreData();
                    }
                    // Appends to the list the adapter already shows, then hands the list over
                    // again.
                    products.addAll(tourModel.list);
                    // Product type labels are shown only when itemType is exactly "0".
                    if(itemType.equals("0")){
                        tourListAdapter.setShowProductType(true);
                    }else{
                        tourListAdapter.setShowProductType(false);
                    }
                    tourListAdapter.setData(products);
                    tourListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpException e) {
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                loadMoreHelper.finishLoading();
            }
        });
    }

    /**
     * Flattens params into a new map, leaving out null and empty fields, and always adds page and
     * a page_size of "10". params must be non-null.
     */
    private void buildRequestParams() {
        this.requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(params.type)) {
            this.requestParams.put("type", params.type);
        }
        if (!TextUtils.isEmpty(params.sub_type)) {
            this.requestParams.put("sub_type", params.sub_type);
        }
        if (!TextUtils.isEmpty(params.keyword)) {
            this.requestParams.put("keyword", params.keyword);
        }
        // start_city and departure_city share one key, and a non-empty departure_city overrides
        // the start city. Example: start_city "A" with departure_city "B" sends "B"; with
        // departure_city empty it sends "A".
        if (!TextUtils.isEmpty(params.start_city)) {
            this.requestParams.put("departure_city", params.start_city);
        }
        if (!TextUtils.isEmpty(params.departure_city)) {
            this.requestParams.put("departure_city", params.departure_city);
        }
        if (!TextUtils.isEmpty(params.stop_city)) {
            this.requestParams.put("stop_city", params.stop_city);
        }
        if (!TextUtils.isEmpty(params.span_city)) {
            this.requestParams.put("span_city", params.span_city);
        }
        if (!TextUtils.isEmpty(params.tag)) {
            this.requestParams.put("tag", params.tag);
        }
        if (!TextUtils.isEmpty(params.duration)) {
            this.requestParams.put("duration", params.duration);
        }
        if (!TextUtils.isEmpty(params.price)) {
            this.requestParams.put("price", params.price);
        }
        if (!TextUtils.isEmpty(params.product_type)) {
            this.requestParams.put("product_type", params.product_type);
        }
        if (!TextUtils.isEmpty(params.category)) {
            this.requestParams.put("category", params.category);
        }
        if (!TextUtils.isEmpty(params.order_by)) {
            this.requestParams.put("order_by", params.order_by);
        }
        if (!TextUtils.isEmpty(params.order)) {
            this.requestParams.put("order", params.order);
        }
        if (!TextUtils.isEmpty(params.cruise_id)) {
            this.requestParams.put("cruise_id", params.cruise_id);
        }
        if (!TextUtils.isEmpty(params.cruise_brand_id)) {
            this.requestParams.put("cruise_brand_id", params.cruise_brand_id);
        }
        if (!TextUtils.isEmpty(params.tour_city)) {
            this.requestParams.put("tour_city", params.tour_city);
        }
        if (!TextUtils.isEmpty(params.attraction)) {
            this.requestParams.put("attraction", params.attraction);
        }
        this.requestParams.put("page", String.valueOf(params.page));
        this.requestParams.put("page_size", "10");

    }

    /**
     * Clears sort and popup filters in params, plus orderBy, order and subType, and keeps type,
     * tour_city, keyword, category and start_city. It does nothing before params exists. tag,
     * span_city and product_type come back from their extras on the next load, and the popup
     * selection lists and ticks are not cleared here.
     */
    private void resetFilters(){
        if (params == null) return;
        params.order_by = "";
        params.order = "";
        orderBy = "";
        order = "";
        params.departure_city = "";
        params.stop_city = "";
        params.span_city = "";
        params.tag = "";
        params.duration = "";
        params.price = "";
        params.product_type = "";
        params.cruise_id = "";
        params.sub_type="";
        subType = "";
        // Rebuilds requestParams so it matches the cleared params until the next build.
        buildRequestParams();
        // Returns the filter bar's labels, colours and arrows to their default look.
        sortTypeText.setText(getString(R.string.tour_list_sort));
        travelDayText.setText(getString(R.string.popup_duration));
        categoryText.setText(getString(R.string.tour_category));
        shipLineText.setText(getString(R.string.tour_ship_line));
        cityListText.setText(getString(R.string.pop_addess));
        travelDayText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
        travelDayImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
        shipLineText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
        shipLineImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
        cityListText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
        cityListImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
        sortTypeText.setTextColor(getResources().getColor(R.color.color_3D3D3D));
        sortTypeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_list_default_down_block));
        // Programmatic checks fail the isPressed guard in the listeners, so neither group reloads
        // the list here. Both groups must already exist, which initView ensures.
        sortGroup.check(R.id.rb_default);
        categoryGroup.check(R.id.rb_default);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume.
        MobclickAgent.onPageEnd("ProductListPage");
    }

    /**
     * Sends a non-empty keyword to the destination search; an empty keyword sends nothing.
     */
    private void loadSuggestions(String text) {
        if(!text.equals("")){
            TourApi.searchDestination(text, new ApiCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                }

                @Override
                public void onError(HttpException e) {

                }
            });
        }
    }
}
