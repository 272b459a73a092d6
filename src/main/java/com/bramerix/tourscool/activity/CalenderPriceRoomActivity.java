/*
 * Lets the user pick a departure date from a month-by-month price calendar and build a list of
 * rooms, gets a server price quote for that choice, and passes the result on to order
 * confirmation. Once the calendar prices load, refreshRoomAdapter adds a default room and a header
 * whose ViewPager holds one CalenderPriceFragment per month. Date clicks arrive over EventBus as
 * DateSelectedEvent; each one rebuilds the pages, updates the travel-date line and requests a new
 * quote. rooms, roomCount and selectedDate are shared state that calculatePrice reads;
 * calculatePrice then writes priceModel and calculateRequest, and gotoOrderConfirm forwards all of
 * them. A non-empty selectedDate is required before the screen will quote or move on.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.fragment.CalenderPriceFragment;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CalculatePriceModel;
import com.bramerix.tourscool.model.CalculatePriceRequestModel;
import com.bramerix.tourscool.model.CalenderPriceBean;
import com.bramerix.tourscool.model.DateBean;
import com.bramerix.tourscool.model.ProductBean;
import com.bramerix.tourscool.model.RoomAddBean;
import com.bramerix.tourscool.view.adapter.CalenderPriceRoomAdapter;
import com.bramerix.tourscool.view.adapter.HeadCalenderAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.PopupDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ActivityTipPopup;
import unnamed.LoginSuccessEvent;
import unnamed.DateSelectedEvent;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.CustomServiceManager;
import unnamed.UserSessionStore;
import unnamed.CommonDialog;
import unnamed.ValueJoiner;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择日期
 */
@Route(path = "/product/roomdate")
public class CalenderPriceRoomActivity extends BaseActivity {
    private ImageView backView;
    private TextView titleView;
    private TextView totalPriceView;
    private LinearLayout priceDetailLayout;
    private TextView onlineConsultView;
    private Button nextButton;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvMinGuest;
    private TextView tvDateDuration;

    private View headerView;
    private ActivityTipPopup loadingDialog;
    /**
     * Year, month and day strings from the DateBean, joined by hyphens and sent as departure_date.
     * It stays null until a date is passed in or clicked, and while it is empty calculatePrice and
     * gotoOrderConfirm only show a prompt dialog.
     */
    private String selectedDate;//选择的日期
    private RelativeLayout loadingErrorView;//加载错误的页面
    private ProgressBar progressBar;
    private LinearLayout errorView;
    private TextView refreshView;
    /**
     * Holds the result of the last successful quote and is null until then, so showPriceDetail
     * checks it before use. It is passed on as "priceModel" to order confirmation.
     */
    private CalculatePriceModel priceModel;//计算价格详情请求返回

    private CalenderPriceRoomAdapter roomAdapter;

    /**
     * Rooms in display order. The adapter is given this same list, so adding or removing an entry
     * here and then notifying the adapter changes the rows.
     */
    private List<RoomAddBean> rooms = new ArrayList<>();//添加的房间
    /**
     * addRoom and the footer's failure path keep this equal to rooms.size(). It is sent as
     * room_total.
     */
    private int roomCount = 0;//房间数量
    @Autowired
    public ProductBean product;//产品的详情
    @Autowired
    public DateBean date;//日历日期

    /**
     * Holds one entry per month from the calendar price API and is null until loadCalenderPrices
     * succeeds. setupMonthPages iterates it without a null check, so pages can only be built after
     * the load.
     */
    private List<CalenderPriceBean> calenderPrices;//日历所有数据

    /**
     * Tab titles and month pages are parallel lists: index i of each belongs to the same calendar
     * month.
     */
    private List<String> monthTitles = new ArrayList<>();
    private List<CalenderPriceFragment> monthFragments = new ArrayList<>();

    private HeadCalenderAdapter headAdapter;
    /**
     * Index of the last selected tab. It is reapplied when the pages are rebuilt, so a date click
     * does not jump back to the first month.
     */
    private int currentPage = 0;

    /**
     * The request body most recently built by calculatePrice, forwarded unchanged to order
     * confirmation.
     */
    private CalculatePriceRequestModel calculateRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection and EventBus registration run before super.onCreate, so product and date are
        // already set from the Intent before any base-class setup.
        ARouter.getInstance().inject(this);
        //注册EventBus
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // calculatePrice shows this dialog, so a quote must not be requested before this
        // assignment.
        loadingDialog = new ActivityTipPopup(currentActivity);//加载框提示
    }

    /**
     * Lets a caller of calculatePrice react to the outcome. calculatePrice calls onFailure when no
     * date is selected or the request errors, and onSuccess when a quote arrives.
     */
    public interface PriceCallback {
        void onSuccess();

        void onFailure();
    }

    //监听日历上的日期点击事件
    @Subscribe
    public void onCalenderClick(DateSelectedEvent event) {
        // The event's DateBean replaces the injected one, so this date is what gets forwarded to
        // order confirmation.
        date = event.getDate();
        // No padding is added, so the parts appear exactly as the DateBean holds them. The same
        // strings must also parse as integers a few lines below.
        selectedDate = date.year + "-" + date.month + "-" + date.day;
        Log.e("devtag", "点击了日期是：" + selectedDate);
        // Both lists are cleared so setupMonthPages rebuilds titles and pages together.
        monthTitles.clear();
        monthFragments.clear();
        // Rebuilds titles, pages and the is_select flags so the clicked day is the only one
        // marked, while the tab stays on currentPage.
        setupMonthPages(date.month, date.day);
        // Integer.valueOf throws NumberFormatException if any part is not a plain number.
        updateDateDuration(Integer.valueOf(date.year), Integer.valueOf(date.month), Integer.valueOf(date.day));
        // Passing no callback means a failure here only shows a toast and leaves rooms unchanged.
        calculatePrice(null);
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        // A login finished elsewhere changes the button label and continues straight to the next
        // step, so the user does not have to press the button again. gotoOrderConfirm still shows
        // its dialog if no date is selected.
        nextButton.setText(getString(R.string.calendar_next));
        gotoOrderConfirm();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_calender_price_room);

        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        totalPriceView = findViewById(R.id.tv_total_price);
        priceDetailLayout = findViewById(R.id.ll_price_detail);
        onlineConsultView = findViewById(R.id.tv_online_consult);
        nextButton = findViewById(R.id.btn_next);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        priceDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "CalendarChargeDetail");
                showPriceDetail();
            }
        });

        titleView.setText(getString(R.string.calendar_title));
        // The label reflects the token only at this moment; onLoginSuccess updates it later.
        if (TextUtils.isEmpty(UserSessionStore.getToken())) {
            nextButton.setText(getString(R.string.calendar_login));
        } else {
            nextButton.setText(getString(R.string.calendar_next));
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is checked again at click time, so the button takes the next-step path
                // for any session that exists by then, even if its label was never updated.
                if (TextUtils.isEmpty(UserSessionStore.getToken())) {
                    MobclickAgent.onEvent(currentActivity, "CalendarLand");
                    ARouter.getInstance().build("/user/phonelogin").navigation();
                } else {
                    MobclickAgent.onEvent(currentActivity, "CalendaNext");
                    gotoOrderConfirm();
                }
            }
        });
        onlineConsultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "CalendarConsultation");
                // Unlike the next button, this gate uses isLoggedIn instead of the token.
                if (UserSessionStore.isLoggedIn()) {
                    CustomServiceManager.getInstance().showOnlineServicePopup(currentActivity);
                } else {
                    ARouter.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        loadingErrorView = findViewById(R.id.loading_error_view);
        progressBar = findViewById(R.id.progressBar);
        errorView = findViewById(R.id.error);
        refreshView = findViewById(R.id.refresh);

        // The overlay covers the page with a spinner until the calendar prices arrive. On error
        // the same overlay stays up and switches to the error view with its refresh button.
        loadingErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the overlay to its loading state before retrying.
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadCalenderPrices();
            }
        });
        // The layout manager is set before loading starts because the success callback puts the
        // adapter on this RecyclerView.
        recyclerView = findViewById(R.id.rv_add_room);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadCalenderPrices();
    }


    //展示详细金额
    private void showPriceDetail() {
        final View view = View.inflate(currentActivity, R.layout.popup_price_detail, null);
        final PopupDialog dialog = PopupDialog.create(currentActivity, view);

        ImageView closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvBasePrice = view.findViewById(R.id.tv_base_price);
        TextView tvTotalPrice = view.findViewById(R.id.tv_total_price);
        // Before any successful quote, the popup keeps its layout's default price texts.
        if (priceModel != null) {
            tvBasePrice.setText(priceModel.base_price);
            tvTotalPrice.setText(priceModel.total_price);
        }
        int adultNum = 0;
        int childNum = 0;
        // Adults and children are summed over all rooms; for example, rooms of 2+1 and 1+0
        // adults+children give 3 adults and 1 child.
        if (rooms != null && rooms.size() > 0) {
            for (RoomAddBean item : rooms) {
                adultNum = adultNum + item.adultNum;
                childNum = childNum + item.childNum;
            }
        }
        RelativeLayout rlChild = view.findViewById(R.id.rl_child);
        TextView tvAdultNum = view.findViewById(R.id.tv_adult_num);
        TextView tvChildNum = view.findViewById(R.id.tv_child_num);

        // With zero adults, the adult text is left as inflated.
        if (adultNum > 0) {
            tvAdultNum.setText(adultNum + getString(R.string.calendar_person));
        }
        // The child row is shown only when at least one child is booked.
        if (childNum > 0) {
            rlChild.setVisibility(View.VISIBLE);
            tvChildNum.setText(childNum + getString(R.string.calendar_person));
        } else {
            rlChild.setVisibility(View.GONE);
        }

        LinearLayout llDiscount = view.findViewById(R.id.ll_discount);
        RelativeLayout rlDiscountNew = view.findViewById(R.id.rl_discount_new);
        TextView tvDiscountNew = view.findViewById(R.id.tv_discount_new);
        // The discount block is shown only when the newer discount is non-empty, and the amount is
        // prefixed with a minus sign.
        if (priceModel != null && priceModel.newer != null && !TextUtils.isEmpty(priceModel.newer.discount)) {
            llDiscount.setVisibility(View.VISIBLE);
            rlDiscountNew.setVisibility(View.VISIBLE);
            tvDiscountNew.setText("-" + priceModel.newer.discount);
        } else {
            llDiscount.setVisibility(View.GONE);
        }

        dialog.show(PopupDialog.DEFAULT_MODE);
    }

    private void loadCalenderPrices() {
        TourApi.getTourCalendarPrice(product.product_id, new ApiCallback<CalenderPriceBean>() {
            @Override
            public void onListSuccess(List<CalenderPriceBean> result) {
                super.onListSuccess(result);
                // The list is stored before refreshRoomAdapter runs because the header it builds
                // reads calenderPrices in setupMonthPages.
                calenderPrices = result;
                refreshRoomAdapter();
                loadingErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onError(HttpException error) {
                // Only the spinner is hidden; the overlay stays visible and shows the error view
                // so refresh can retry.
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshRoomAdapter() {
        // A new adapter is built for each successful load, but rooms is not cleared here; addRoom
        // appends to whatever the list already holds.
        roomAdapter = new CalenderPriceRoomAdapter(currentActivity);
        // The first room starts with product.min_num_guest adults and no children.
        addRoom(product.min_num_guest);//默认添加一个房间
        roomAdapter.setData(rooms);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setAdapter(roomAdapter);

        // The header is created after the adapter is attached. Creating it also builds the month
        // pages and, if a date was passed in, starts the first quote.
        roomAdapter.setHeaderView(createHeaderView());
        // The add-room footer appears only for entity type 1 products that are not self_support,
        // the same condition under which addRoom sets isShowRoom.
        if (product.product_entity_type == 1) {
            if (!product.self_support) {//不是公司产品
                roomAdapter.setFooterView(createFooterView());
            }
        }
    }

    private void addRoom(int total) {

        // Every room copies the product's is_kids, is_single_pu, max_child_age and max_num_guest
        // values, so all rooms of one product carry the same flags. gotoOrderConfirm relies on
        // this by reading only the first room.
        RoomAddBean mRoom = new RoomAddBean();
        mRoom.adultNum = total;
        mRoom.childNum = 0;

        if (product.product_entity_type == 1) {
            if (!product.self_support) {//不是公司产品
                mRoom.isShowRoom = true;
            } else {
                mRoom.isShowRoom = false;
            }
        } else {
            mRoom.isShowRoom = false;
        }
        mRoom.isShowKidRoom = product.is_kids;
        mRoom.isShowSinglePu = product.is_single_pu;
        mRoom.maxKidAge = product.max_child_age;
        mRoom.maxGuestNum = product.max_num_guest;
        rooms.add(mRoom);

        // rooms and roomCount change together, so a caller that removes a room must also decrement
        // the count, as the footer's failure path does.
        roomCount++;
    }

    public int getRoomCount() {
        return roomCount;
    }

    /**
     * Sets only the counter and leaves rooms as it is. calculatePrice sends this value as
     * room_total alongside one entry for each room in rooms.
     */
    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    private View createHeaderView() {
        // Inflated with the RecyclerView as parent but not attached, so it gets the right layout
        // params and the adapter can place it as a header. The tab and pager fields assigned here
        // are needed by setupMonthPages, so date clicks can only rebuild pages after this has run.
        headerView = LayoutInflater.from(currentActivity).inflate(R.layout.layout_calender_price, recyclerView, false);
        tabLayout = headerView.findViewById(R.id.tabLayout);
        viewPager = headerView.findViewById(R.id.viewPager);
        tvMinGuest = headerView.findViewById(R.id.tv_min_guest);
        tvDateDuration = headerView.findViewById(R.id.tv_date_duration);

        // min_num_guest is the single argument to the calendar_be_group format string.
        tvMinGuest.setText(String.format(getString(R.string.calendar_be_group), product.min_num_guest));

        // A date is preselected only when year, month and day are all non-empty. Each part must
        // still be numeric for the Integer.valueOf calls.
        if (date != null && !TextUtils.isEmpty(date.year) && !TextUtils.isEmpty(date.month) && !TextUtils.isEmpty(date.day)) {
            setupMonthPages(date.month, date.day);
            selectedDate = date.year + "-" + date.month + "-" + date.day;
            updateDateDuration(Integer.valueOf(date.year), Integer.valueOf(date.month), Integer.valueOf(date.day));
            calculatePrice(null);
        } else {
            // Empty strings select nothing. Months with an empty name are skipped and no other
            // month equals "", so every day's is_select becomes false.
            setupMonthPages("", "");
        }
        return headerView;
    }

    private void updateDateDuration(int year, int month, int day) {
        // The start text fills calendar_month_day with month and day. The end text comes from
        // ValueJoiner.getReturnDate, given the start date and product.duration_days.
        String startValueText = String.format(getString(R.string.calendar_month_day), month, day);
        String endValueText = ValueJoiner.getReturnDate(year, month, day, product.duration_days);
        String startStr = getString(R.string.calendar_go);
        String endStr = getString(R.string.calendar_back);

        String durationStr;

        // Entity type 0 shows the start date on both sides; every other type shows the start date
        // and the computed return date.
        if (product.product_entity_type == 0) {
            durationStr = startValueText + startStr + "-" + startValueText + endStr;
        } else {
            durationStr = startValueText + startStr + "-" + endValueText + endStr;
        }
        tvDateDuration.setText(durationStr);
    }

    private void setupMonthPages(String selectMonth, String selectDate) {

        // calenderPrices must already be loaded here. Only months with a non-empty name get a
        // title and a page, which keeps the two lists aligned.
        for (CalenderPriceBean calenderItem : calenderPrices) {

            String month = calenderItem.month;
            if (!TextUtils.isEmpty(month)) {
                // The title is the month string plus the 月 suffix, e.g. "3" becomes "3月".
                String label = month + "月";
                monthTitles.add(label);

                boolean isCurrentMonth = month.equals(selectMonth);

                // Days are matched by string equality, so the selected day must be written exactly
                // as in the calendar data; for example, "5" does not match "05".
                if (isCurrentMonth) {
                    for (CalenderPriceBean.DayPriceBean day : calenderItem.days) {
                        day.is_select = day.day.equals(selectDate);
                    }
                } else {
                    for (CalenderPriceBean.DayPriceBean day : calenderItem.days) {
                        day.is_select = false;
                    }
                }
                monthFragments.add(CalenderPriceFragment.newInstance(calenderItem));
            }
        }

        // A new adapter over the same two lists is built on every call. The lists must be cleared
        // before each rebuild, or titles and pages repeat.
        headAdapter = new HeadCalenderAdapter(currentActivity.getSupportFragmentManager(), monthTitles, monthFragments);
        viewPager.setAdapter(headAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // ViewPager raises any limit below 1 to 1, so neighbouring months stay loaded.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the rebuild in setupMonthPages can reopen the same month.
                currentPage = position;

                MobclickAgent.onEvent(currentActivity, "CalendarTopClick");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Moves to the stored page without animation; on the first build currentPage is 0.
        viewPager.setCurrentItem(currentPage, false);
    }

    private View createFooterView() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.footer_calender_price_room, recyclerView, false);
        CardView btnAddRoom = view.findViewById(R.id.btn_add_room);
        btnAddRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The room is added before the quote so the request includes it, starting with one
                // adult.
                addRoom(1);
                calculatePrice(new PriceCallback() {
                    @Override
                    public void onSuccess() {
                        // The new row becomes visible only after a successful quote.
                        roomAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        // Undoes the addRoom above and keeps rooms and roomCount in step. This
                        // also runs when no date has been selected yet.
                        rooms.remove(rooms.size() - 1);
                        roomCount--;
                    }
                });
            }
        });
        return view;
    }

    //计算价格
    public void calculatePrice(final PriceCallback callback) {
        // Without a selected date no request is made. The dialog asks for a date, and the
        // callback's onFailure lets the caller undo its change.
        if (TextUtils.isEmpty(selectedDate)) {
            final CommonDialog dialog = new CommonDialog();
            dialog.showDialog(currentActivity);
            dialog.setTitle(getString(R.string.calendar_dialog_title))
                    .setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).hideCancelButton();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String productID = product.product_id;
        //build request
        calculateRequest = new CalculatePriceRequestModel();
        CalculatePriceRequestModel.ProductInfo productInfo = new CalculatePriceRequestModel.ProductInfo();
        productInfo.product_id = productID;
        productInfo.departure_date = selectedDate;
        // room_total comes from roomCount, while room_attributes holds one entry per room in
        // rooms.
        productInfo.room_total = roomCount;
        List<CalculatePriceRequestModel.ProductInfo.RoomInfo> roomInfos = new ArrayList<>();
        for (RoomAddBean room : rooms) {
            CalculatePriceRequestModel.ProductInfo.RoomInfo roomInfo = new CalculatePriceRequestModel.ProductInfo.RoomInfo();
            roomInfo.adult = room.adultNum;
            roomInfo.child = room.childNum;
            // For example, a room with 2 adults, 1 child and isAcceptSinglePu false becomes adult
            // 2, child 1, pair "N".
            roomInfo.pair = room.isAcceptSinglePu ? "Y" : "N";
            roomInfos.add(roomInfo);
        }
        productInfo.room_attributes = roomInfos;
        calculateRequest.product = productInfo;

        // fastjson serialises the whole request, including the nested product and room lists, into
        // the JSON string passed to TourApi.
        String apiObject = JSONObject.toJSONString(calculateRequest);
        // The loading popup is anchored to the window's decor view and dismissed in both result
        // branches.
        loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_counting_price));//加载框弹出来了
        TourApi.calculatePrice(productID, apiObject, true, new ApiCallback<CalculatePriceModel>() {
            @Override
            public void onSuccess(CalculatePriceModel result) {
                super.onSuccess(result);
                // The callback runs before priceModel and the displayed total are updated.
                if (callback != null) {
                    callback.onSuccess();
                }
                // Only a successful quote replaces priceModel; after an error the previous quote
                // stays on screen.
                priceModel = result;
                totalPriceView.setText(result.total_price);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(HttpException error) {
                if (callback != null) {
                    callback.onFailure();
                }
                loadingDialog.dismiss();

                // The HttpException's message is shown to the user unchanged.
                ToastUtil.show(error.getMessage());

            }
        });
    }

    private void gotoOrderConfirm() {
        if (TextUtils.isEmpty(selectedDate)) {
            final CommonDialog dialog = new CommonDialog();
            dialog.showDialog(currentActivity);
            dialog.setTitle(getString(R.string.calendar_dialog_title))
                    .setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).hideCancelButton();
        } else {
            // Order confirmation opens only when this call succeeds. The error branch does
            // nothing, so the user stays on this page.
            TourApi.logout(new ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    String oderRoom = null;

                    int adultNum = 0;
                    int childNum = 0;
                    // With no rooms, the summary stays null and both counts stay 0, but navigation
                    // still happens.
                    if (rooms != null && rooms.size() > 0) {
                        for (RoomAddBean item : rooms) {
                            adultNum = adultNum + item.adultNum;
                            childNum = childNum + item.childNum;
                        }
                        String adult = getString(R.string.adult);
                        String child = getString(R.string.child);
                        String room = getString(R.string.room);

                        // The first room's flags decide the summary layout. For example, 2 adults,
                        // 1 child and 1 room with both flags set gives 2, the adult label, two
                        // spaces, 1, the child label, two spaces, 1, the room label.
                        if (rooms.get(0).isShowRoom) {
                            if (rooms.get(0).isShowKidRoom) {
                                oderRoom = adultNum + adult + "  " + childNum + child + "  " + roomCount + room;
                            } else {
                                oderRoom = adultNum + adult + "  " + roomCount + room;
                            }
                        } else {
                            if (rooms.get(0).isShowKidRoom) {
                                oderRoom = adultNum + adult + "  " + childNum + child;
                            } else {
                                oderRoom = adultNum + adult;
                            }
                        }
                    }
                    // The product, DateBean, quote and request go as Serializable extras, the
                    // summary as "name", and the totals as int extras.
                    ARouter.getInstance()
                            .build("/product/orderconfirm")
                            .withSerializable("product", product)
                            .withSerializable("date", date)
                            .withSerializable("priceModel", priceModel)
                            .withSerializable("calculateRequest", calculateRequest)
                            .withString("name", oderRoom)
                            .withInt("adultNum", adultNum)
                            .withInt("childNum", childNum)
                            .navigation();
                }

                @Override
                public void onError(HttpException error) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each time the screen is visible it is recorded
        // under the same page name.
        MobclickAgent.onPageStart("CalendarPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CalendarPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册 EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check skips unregistering when this object is not registered.
            EventBus.getDefault().unregister(this);
        }
    }
}
