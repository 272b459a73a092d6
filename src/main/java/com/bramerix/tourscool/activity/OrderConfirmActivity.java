/*
 * Order-entry screen: it shows a product and a departure date received through routed extras, asks
 * the server for a price, and lets the user pick a transfer, tour options, points and a coupon
 * before posting an order. Pricing runs as a chain. loadPrice fills the page and calls
 * loadCoupons, which takes the coupon flagged is_best and calls recalculateWithCoupon. Option
 * changes arrive as events and go through recalculatePrice, which also ends in loadCoupons. Every
 * pricing call serializes the shared calculateRequest, so each UI choice is recorded by changing
 * that object first. submitOrder checks the form, posts the order and routes to payment.
 */
package com.bramerix.tourscool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CalculatePriceModel;
import com.bramerix.tourscool.model.CalculatePriceRequestModel;
import com.bramerix.tourscool.model.CountryEntity;
import com.bramerix.tourscool.model.DateBean;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.model.OrderRequestModel;
import com.bramerix.tourscool.model.ProductBean;
import com.bramerix.tourscool.model.TravlerModel;
import com.bramerix.tourscool.model.UserCouponModel;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.view.adapter.AttrPriceAdapter;
import com.bramerix.tourscool.view.adapter.OptionListAdapter;
import com.bramerix.tourscool.view.adapter.OrderCouponAdapter;
import com.bramerix.tourscool.view.adapter.OrderTravlerAdapter;
import com.bramerix.tourscool.view.adapter.TransferListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.CustomServiceManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.OptionChangedEvent;
import unnamed.PopupDialog;
import unnamed.Router;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;
import unnamed.ValueJoiner;

/**
 * 下单信息填写页
 */
@Route(path = "/product/orderconfirm")
public class OrderConfirmActivity extends BaseActivity {

    /**
     * Rows of the discount card. After pricing they are shown or hidden, and that visibility is
     * read back later by loadCoupons and submitOrder.
     */
    private RelativeLayout pointLayout;
    private RelativeLayout couponLayout;
    private View pointCouponDivider;
    private TextView pointText;
    private TextView couponText;

    private ShSwitchView pointSwitch;

    private EditText contactNameInput;
    private EditText contactPhoneInput;
    private EditText contactMailInput;
    private EditText messageInput;
    private TextView  telCodeText;

    private TextView protocolText;
    private TextView travelerText;

    private RecyclerView travelerList;


    /**
     * Dialing code kept without the plus sign. It defaults to "86" when the user profile has none
     * and is replaced by the country returned for request 1002. submitOrder uses it to prefix the
     * contact phone.
     */
    private String telCode;
    /**
     * Starts as an empty list, not null, so the size check in submitOrder works before any
     * traveler is picked. Results from the traveler screens replace it whole.
     */
    private List<TravlerModel> travelers = new ArrayList<>();
    private OrderTravlerAdapter travelerAdapter;

    private PopupDialog couponPopup;
    private OrderCouponAdapter couponAdapter;
    private RecyclerView couponList;
    /**
     * Set only from a non-empty server list in loadCoupons. Each entry's is_select flag is kept in
     * step with the current choice.
     */
    private List<UserCouponModel> coupons;
    /**
     * The coupon applied to pricing and to the order; null means no coupon. recalculateWithCoupon
     * is the only place that copies its coupon_customer_id into calculateRequest.
     */
    private UserCouponModel selectedCoupon;
    private ImageView unuseCouponIcon;
    /**
     * Points amount from the first full price load. It is sent as the order's integral only while
     * points are switched on.
     */
    private String usedPoint;

    private PopupDialog transferPopup;
    private TransferListAdapter transferAdapter;

    /**
     * Public so the generated injector can assign them from Intent extras inside onCreate.
     */
    @Autowired
    public ProductBean product;
    @Autowired
    public DateBean date;
    @Autowired(name = "name")
    public String travelName;
    @Autowired
    public int adultNum;
    @Autowired
    public int childNum;
    /**
     * Changed in place by every price choice (points, coupon, options) and serialized whole for
     * each price call and for the room and option data of the order.
     */
    @Autowired
    public CalculatePriceRequestModel calculateRequest;
    /**
     * Replaced by every successful price response. The transfer list, points, coupon saving and
     * totals are all read from the latest one.
     */
    @Autowired
    public CalculatePriceModel priceModel;

    private ActivityTipPopup loadingDialog;

    private RelativeLayout loadingErrorView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView refreshText;

    private ImageView backButton;
    private TextView titleText;
    private Button nextButton;

    private TextView consultText;

    private LinearLayout priceDetailLayout;
    private TextView productNameText;
    private TextView productDateText;
    private TextView totalPriceText;

    private CardView transferCard;
    private CardView tourOptionCard;
    private CardView discountCard;

    private RelativeLayout transferLayout;
    private TextView transferOptionText;
    private RecyclerView tourOptionView;

    /**
     * Null until a transfer is confirmed in the popup. While the transfer card is shown,
     * submitOrder refuses to go on without it.
     */
    private CalculatePriceModel.TransferInfo selectedTransfer;
    /**
     * Holds the base attributes followed by the override attributes from the price response, as
     * one list for the option adapter.
     */
    private List<CalculatePriceModel.AttributeInfo> attributeOptions = new ArrayList<>();

    /**
     * Records whether a pricing failure with status "11" or "12" has already been answered by
     * dropping the coupon. On the next such failure, points are switched off instead and the flag
     * is reset. Toggling points also resets it.
     */
    private boolean couponRetried = false;
    /**
     * Set only by a forced coupon pick. recalculateWithCoupon copies it into the request and
     * clears it when the call returns, whether it succeeded or failed.
     */
    private boolean forceUseCoupon = false;

    /**
     * -1 means no transfer chosen. It is handed to the transfer adapter as the current selection
     * each time the popup opens.
     */
    private int transferIndex = -1;

    /**
     * Fields are injected and the activity is registered for OptionChangedEvent before
     * super.onCreate. initView reads product, date and travelName directly, so they must already
     * be set when it runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, pre-fills contact fields from the stored user info and wires the handlers.
     * It ends by showing the loading overlay and starting loadPrice.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        nextButton = (Button) findViewById(R.id.btn_next);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText(getString(R.string.order_confirm_title));
        nextButton.setText(getString(R.string.order_confirm_go_pay));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity, "PurchasePageGoPay");
                submitOrder();
            }
        });

        consultText = (TextView) findViewById(R.id.tv_online_consult);
        consultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity, "PurchasePageConsultation");
                CustomServiceManager.getInstance().showOnlineServicePopup(currentActivity);
            }
        });

        productNameText = (TextView) findViewById(R.id.tv_product_name);
        productDateText = (TextView) findViewById(R.id.tv_product_date);
        productNameText.setText(product.name);
        // Year, month and day are joined with Chinese date characters and no zero padding, then
        // followed by the departure label string.
        String dateTime =  date.year + "年" + date.month + "月" + date.day + "日" + getString(R.string.order_confirm_go);
        productDateText.setText(dateTime + "        " + travelName);

        priceDetailLayout = (LinearLayout) findViewById(R.id.ll_price_detail);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);

        priceDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity, "ClickPriceDetail");
                showPriceDetail();
            }
        });

        transferCard = (CardView) findViewById(R.id.card_transfer);
        transferLayout = (RelativeLayout) findViewById(R.id.rl_transfer);
        transferOptionText = (TextView) findViewById(R.id.tv_transfer_option);

        tourOptionCard = (CardView) findViewById(R.id.card_travel_option);
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity, "ClickAirportTransportation");
                showTransferPopup();
            }
        });

        tourOptionView = (RecyclerView) findViewById(R.id.rv_tour_option);

        discountCard = (CardView) findViewById(R.id.card_discount);
        pointLayout = (RelativeLayout) findViewById(R.id.rl_point);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        pointCouponDivider = findViewById(R.id.divider_point_coupon);
        pointText = (TextView) findViewById(R.id.tv_point);
        couponText = (TextView) findViewById(R.id.tv_coupon);

        pointSwitch = (ShSwitchView) findViewById(R.id.switch_point);
        // A toggle rewrites is_point in the shared request and resets couponRetried, so failure
        // handling in recalculateWithCoupon starts again from dropping the coupon.
        pointSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                calculateRequest.product.is_point = isOn;
                couponRetried = false;
                recalculateWithCoupon();
                if (isOn) {
                    MobclickAgent.onEvent(currentActivity, "UseIntegral");
                }
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponPopup();
            }
        });

        contactNameInput = (EditText) findViewById(R.id.et_contract_name);
        contactPhoneInput = (EditText) findViewById(R.id.et_contract_phone);
        contactMailInput = (EditText) findViewById(R.id.et_contract_mail);
        telCodeText = (TextView) findViewById(R.id.tv_telcode);
        // Each contact field is pre-filled only when the stored value is non-empty. Otherwise the
        // input keeps its layout default.
        UserInfo userInfo = UserSessionStore.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.chinese_name)) {
            contactNameInput.setText(userInfo.chinese_name);
        }
        if (!TextUtils.isEmpty(userInfo.phone)) {
            contactPhoneInput.setText(userInfo.phone);
        }

        if (!TextUtils.isEmpty(userInfo.tel_code)) {
            // The code is shown with a leading plus but stored without it.
            telCodeText.setText(("+") + userInfo.tel_code);
            telCode = userInfo.tel_code;
        } else {
            telCode = "86";
        }

        if (!TextUtils.isEmpty(userInfo.email)) {
            contactMailInput.setText(userInfo.email);
        }
        telCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 is matched in onActivityResult to read the chosen country's
                // dialing code.
                Router.getInstance()
                        .build("/user/countryselect")
                        .navigation(currentActivity, 1002);
            }
        });
        messageInput = (EditText) findViewById(R.id.et_message);
        // The lambda returns onMessageTouch's result, which is always false, so the EditText still
        // handles every touch itself.
        messageInput.setOnTouchListener((v, event) -> onMessageTouch(v, event));

        protocolText = (TextView) findViewById(R.id.tv_xifan_protocol);
        // product_entity_type 0 chooses the booking protocol. Any other value chooses the travel
        // protocol. The same test picks the page title and URL in the click handler below.
        if (product.product_entity_type == 0) {
            protocolText.setText(getString(R.string.order_confirm_book_protocol));
        } else {
            protocolText.setText(getString(R.string.order_confirm_travel_protocol));
        }
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title;
                String url;

                if (product.product_entity_type == 0) {
                    title = getString(R.string.web_book_protocol_title);
                    url = ApiUrls.moreProtocolUrl;
                } else {
                    title = getString(R.string.web_travle_protocol_title);
                    url = ApiUrls.aloneProtocolUrl;
                }

                Router.getInstance().build("/product/web")
                    .withString("title", title)
                    .withString("url", url)
                    .navigation();
            }
        });

        travelerText = (TextView) findViewById(R.id.tv_traveler);
        travelerList = (RecyclerView) findViewById(R.id.rv_traveler);

        travelerList.setLayoutManager(new LinearLayoutManager(currentActivity));

        travelerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity, "ModifyPedestrian");
                // Request code 1000 returns the chosen travelers. The adult and child counts are
                // passed so the list screen receives the party size.
                Router.getInstance()
                        .build("/user/travlerlist")
                        .withInt("adultNum", adultNum)
                        .withInt("childNum", childNum)
                        .navigation(currentActivity, 1000);
            }
        });

        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (LinearLayout) findViewById(R.id.error);
        refreshText = (TextView) findViewById(R.id.refresh);
        // The overlay stays up until the first price load succeeds. On failure the progress bar is
        // swapped for the error view, and the refresh text restores the progress bar and calls
        // loadPrice again.
        loadingErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadPrice();
            }
        });

        // Used only around createOrder in submitOrder.
        loadingDialog = new ActivityTipPopup(currentActivity);
        loadPrice();
    }

    // 输入框滚动事件
    private boolean onMessageTouch(View view, MotionEvent motionEvent) {
        // Disallow the touch request for parent scroll on touch of child view
        if (messageInput.canScrollVertically(1) || messageInput.canScrollVertically(-1)) {
            // Only a message box that can scroll in either direction blocks the parent from taking
            // the gesture. ACTION_UP releases the block so the parent can scroll again on the next
            // gesture.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Records an option choice from the option list in calculateRequest.product.attributes. It
     * updates the value of the entry whose option_id matches, appends a new entry when none
     * matches, or starts a new list when the list is null or empty. It then reprices through
     * recalculatePrice, which also reloads the coupons.
     */
    @Subscribe
    public void onPriceCalculate(OptionChangedEvent event) {
        CalculatePriceRequestModel.ProductInfo productInfo = calculateRequest.product;
        if (productInfo.attributes != null && productInfo.attributes.size() > 0) {
            boolean matched = false;
            for (CalculatePriceRequestModel.ProductInfo.AttrInfo attrInfo : productInfo.attributes) {
                if (attrInfo.option_id.equals(event.getOptionId())) {
                    attrInfo.option_val_id = event.getOptionValueId();
                    matched = true;
                    // Option ids are treated as unique, so only the first match is updated.
                    break;
                }
            }

            if (!matched) {
                CalculatePriceRequestModel.ProductInfo.AttrInfo attrInfo = new CalculatePriceRequestModel.ProductInfo.AttrInfo();
                attrInfo.option_id = event.getOptionId();
                attrInfo.option_val_id = event.getOptionValueId();
                productInfo.attributes.add(attrInfo);
            }
        } else {
            // A fresh list replaces a null or empty one, so nothing is ever added to a null list.
            List<CalculatePriceRequestModel.ProductInfo.AttrInfo> attrList = new ArrayList<>();
            CalculatePriceRequestModel.ProductInfo.AttrInfo attrInfo = new CalculatePriceRequestModel.ProductInfo.AttrInfo();
            attrInfo.option_id = event.getOptionId();
            attrInfo.option_val_id = event.getOptionValueId();
            attrList.add(attrInfo);
            productInfo.attributes = attrList;
        }

        recalculatePrice();
    }

    /**
     * Builds a new popup and adapter on each open, always from the latest priceModel.transfer.
     */
    private void showTransferPopup() {
        View contentView = View.inflate(currentActivity, R.layout.popup_option, null);
        transferPopup = PopupDialog.create(currentActivity, contentView);

        TextView titleText = (TextView) contentView.findViewById(R.id.tv_option_title);
        titleText.setText(getString(R.string.order_confirm_date_locate));

        RecyclerView transferListView = (RecyclerView) contentView.findViewById(R.id.rv_popup_option);
        transferListView.setLayoutManager(new LinearLayoutManager(currentActivity));
        transferAdapter = new TransferListAdapter(currentActivity, transferListView, priceModel.transfer, transferIndex);
        transferListView.setAdapter(transferAdapter);

        TextView confirmText = (TextView) contentView.findViewById(R.id.tv_option_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferPopup.dismiss();
                // A position of -1 means nothing was picked, so the earlier transfer and its text
                // are kept.
                if (transferAdapter.getSelectedPosition() != -1) {
                    transferIndex = transferAdapter.getSelectedPosition();
                    // The index is read against the current priceModel, and the same index is
                    // reused the next time the popup opens.
                    selectedTransfer = priceModel.transfer.get(transferIndex);
                    // The text is the time, then three spaces, then region, address and
                    // full_address joined with no separators.
                    String optionText = selectedTransfer.time + "   " + selectedTransfer.region
                            + selectedTransfer.address + selectedTransfer.full_address;
                    transferOptionText.setText(optionText);
                }
            }
        });

        transferPopup.setWidth(350, true);
        transferPopup.setHeight(480, true);
        transferPopup.show(PopupDialog.SHOW_STYLE_LIST);

    }

    /**
     * Rebuilt on each open. The "no coupon" icon starts checked only when selectedCoupon is null.
     */
    @SuppressLint("NewApi")
    private void showCouponPopup() {
        View contentView = View.inflate(currentActivity, R.layout.popup_used_coupon, null);
        couponPopup = PopupDialog.create(currentActivity, contentView);

        couponList = (RecyclerView) contentView.findViewById(R.id.rv_coupon);
        couponList.setLayoutManager(new LinearLayoutManager(currentActivity));
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponPopup.dismiss();
            }
        });
        unuseCouponIcon = (ImageView) contentView.findViewById(R.id.iv_unuse_coupon);
        if (selectedCoupon == null) {
            unuseCouponIcon.setImageDrawable(currentActivity.getDrawable(R.mipmap.icon_checked_blue));
        } else {
            unuseCouponIcon.setImageDrawable(currentActivity.getDrawable(R.mipmap.icon_uncheck_grey));
        }
        unuseCouponIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing no coupon clears the id in the request as well. recalculateWithCoupon
                // only writes the id when a coupon is selected, so a stale id would otherwise stay
                // in the request.
                unuseCouponIcon.setImageDrawable(currentActivity.getDrawable(R.mipmap.icon_checked_blue));
                selectedCoupon = null;
                calculateRequest.product.coupon_cus_id = null;
                couponText.setText(getString(R.string.order_confirm_popup_coupon_no_choose));
                recalculateWithCoupon();
                if (couponAdapter != null) {
                    couponAdapter.clearSelection();
                }

                couponPopup.dismiss();
            }
        });

        couponAdapter = new OrderCouponAdapter(currentActivity, couponList, coupons);
        couponAdapter.setOnCouponSelectListener(new OrderCouponAdapter.CouponSelectListener() {
            @Override
            public void onCouponSelected(int position, boolean isForceUse) {
                unuseCouponIcon.setImageDrawable(currentActivity.getDrawable(R.mipmap.icon_uncheck_grey));
                if (isForceUse) {
                    selectedCoupon = coupons.get(position);
                    couponText.setText(selectedCoupon.title);

                    couponRetried = true;
                    forceUseCoupon = true;
                    recalculateWithCoupon();
                }
                couponPopup.dismiss();
            }
        });

        couponList.setAdapter(couponAdapter);

        couponPopup.setWidth(350, true);
        couponPopup.setHeight(500, true);
        couponPopup.show(PopupDialog.SHOW_STYLE_LIST);
    }

    @SuppressLint("NewApi")
    private void clearCouponSelection() {
        selectedCoupon = null;
        calculateRequest.product.coupon_cus_id = null;
        couponText.setText(getString(R.string.order_confirm_popup_coupon_no_used));
        for (UserCouponModel model : coupons) {
            model.is_select = false;
        }
        recalculateWithCoupon();
    }

    /**
     * Same as clearCouponSelection, but also hides the coupon row. It is used for failure status
     * "2".
     */
    private void clearCouponAndHideRow() {
        selectedCoupon = null;
        calculateRequest.product.coupon_cus_id = null;
        couponText.setText(getString(R.string.order_confirm_popup_coupon_no_used));
        for (UserCouponModel model : coupons) {
            model.is_select = false;
        }
        couponLayout.setVisibility(View.GONE);
        recalculateWithCoupon();
    }

    /**
     * Switches points off on screen and in the request, then reprices.
     */
    private void disablePoints() {
        pointSwitch.setOn(false);
        calculateRequest.product.is_point = false;
        recalculateWithCoupon();
    }

    // 计算产品价格
    private void loadPrice() {
        // The whole shared request is serialized with fastjson. Any field set earlier, such as
        // coupon_cus_id, is sent along with it.
        String jsonString = JSONObject.toJSONString(calculateRequest);
        TourApi.calculatePrice(product.product_id, jsonString, true,
            new ApiCallback<CalculatePriceModel>() {
                @Override
                public void onSuccess(CalculatePriceModel priceModel) {
                    super.onSuccess(priceModel);

                    loadingErrorView.setVisibility(View.GONE);
                    OrderConfirmActivity.this.priceModel = priceModel;
                    totalPriceText.setText(OrderConfirmActivity.this.priceModel.total_price);

                    // 机场接送选项
                    if (priceModel.transfer != null && priceModel.transfer.size() > 0) {
                        transferCard.setVisibility(View.VISIBLE);
                    }

                    // 可选组合套餐选项
                    if ((priceModel.attributes != null && priceModel.attributes.size() > 0) ||
                        (priceModel.attributes_override != null && priceModel.attributes_override.size() > 0)) {
                        tourOptionCard.setVisibility(View.VISIBLE);
                    }

                    // Base attributes go in first, then overrides, appended to the existing list.
                    if (priceModel.attributes != null) {
                        attributeOptions.addAll(priceModel.attributes);
                    }
                    if (priceModel.attributes_override != null) {
                        attributeOptions.addAll(priceModel.attributes_override);
                    }

                    if (attributeOptions.size() > 0) {
                        tourOptionView.setLayoutManager(new LinearLayoutManager(currentActivity));
                        OptionListAdapter optionAdapter = new OptionListAdapter(currentActivity, attributeOptions);
                        tourOptionView.setAdapter(optionAdapter);
                    }

                    // The points row is shown only when a points object is present and its point
                    // text is not "0". The format arguments are, in order, total_point, point and
                    // discount.
                    if ((priceModel.points != null) && !priceModel.points.point.equals("0")) {
                        pointLayout.setVisibility(View.VISIBLE);
                        usedPoint = priceModel.points.point;
                        String pointTips = String.format(getString(R.string.order_confirm_mili_tips),
                                priceModel.points.total_point, priceModel.points.point, priceModel.points.discount);
                        pointText.setText(pointTips);
                    } else {
                        pointLayout.setVisibility(View.GONE);
                    }
                    loadCoupons();
                }

                @Override
                public void onFailure(HttpException exception) {
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
        });
    }

    /**
     * Fetches the coupons usable for this product, the request's departure date and the current
     * price. Both success and failure end in recalculateWithCoupon.
     */
    private void loadCoupons() {
        TourApi.getUsableCoupons(product.product_id, calculateRequest.product.departure_date, priceModel.price,
            new ApiCallback<UserCouponModel>() {
                @Override
                public void onListSuccess(List<UserCouponModel> coupons) {
                    super.onListSuccess(coupons);
                    if (coupons != null && coupons.size() > 0) {
                        couponLayout.setVisibility(View.VISIBLE);
                        // The coupon row is now visible, so the divider appears only when the
                        // points row is also visible.
                        pointCouponDivider.setVisibility(pointLayout.getVisibility());
                        for (UserCouponModel model : coupons) {
                            // Every coupon flagged is_best is marked selected, and the last one
                            // becomes selectedCoupon. selectedCoupon is not cleared before the
                            // loop, so when no coupon is flagged it keeps its earlier value.
                            if (model.is_best) {
                                selectedCoupon = model;
                                selectedCoupon.is_select = true;
                            } else {
                                model.is_select = false;
                            }
                        }
                        OrderConfirmActivity.this.coupons = coupons;
                        // If no coupon is flagged is_best, selectedCoupon can be null here, and
                        // no title is shown.
                        if (selectedCoupon != null) {
                            couponText.setText(selectedCoupon.title);
                        }
                    } else {
                        // With no coupons, the discount card follows the points row. It is hidden
                        // when there are no points to use either.
                        discountCard.setVisibility(pointLayout.getVisibility());
                    }
                    recalculateWithCoupon();
                }

                @Override
                public void onFailure(HttpException exception) {
                    discountCard.setVisibility(pointLayout.getVisibility());
                    recalculateWithCoupon();
                }
        });
    }

    /**
     * Reprices after an option change with the coupon id set to an empty string, so the price
     * comes back without a coupon. loadCoupons then fetches coupons against the new price and
     * reapplies the choice. On failure, priceModel and the total keep their old values.
     */
    private void recalculatePrice() {
        calculateRequest.product.coupon_cus_id = "";
        String jsonString = JSONObject.toJSONString(calculateRequest);
        TourApi.calculatePrice(product.product_id, jsonString, true,
            new ApiCallback<CalculatePriceModel>() {
                @Override
                public void onSuccess(CalculatePriceModel priceModel) {
                    super.onSuccess(priceModel);
                    OrderConfirmActivity.this.priceModel = priceModel;
                    totalPriceText.setText(OrderConfirmActivity.this.priceModel.total_price);
                    // 加载优惠券信息
                    loadCoupons();
                }

                @Override
                public void onFailure(HttpException exception) {
                    // 重新计算价格失败
                }
        });
    }

    private void recalculateWithCoupon() {
        // Only a selected coupon is written into the request. Callers that drop a coupon clear
        // coupon_cus_id themselves.
        if (selectedCoupon != null) {
            calculateRequest.product.coupon_cus_id = selectedCoupon.coupon_customer_id;
            calculateRequest.product.force_use_coupon = forceUseCoupon;
        }
        String jsonString = JSONObject.toJSONString(calculateRequest);
        TourApi.calculatePrice(product.product_id, jsonString, true,
            new ApiCallback<CalculatePriceModel>() {
                @Override
                public void onSuccess(CalculatePriceModel priceModel) {
                    super.onSuccess(priceModel);
                    OrderConfirmActivity.this.priceModel = priceModel;
                    totalPriceText.setText(OrderConfirmActivity.this.priceModel.total_price);

                    forceUseCoupon = false;
                }

                @Override
                public void onFailure(HttpException exception) {
                    if (exception.getStatus().equals("11")) {
                        if (couponRetried) {
                            couponRetried = false;
                            disablePoints();
                        } else {
                            couponRetried = true;
                            clearCouponSelection();
                        }
                        ToastUtil.show(exception.getMessage());
                    } else if (exception.getStatus().equals("12")) {
                        if (couponRetried) {
                            couponRetried = false;
                            disablePoints();
                        } else {
                            couponRetried = true;
                            clearCouponSelection();
                        }
                        ToastUtil.show(exception.getMessage());
                    } else if (exception.getStatus().equals("2")) {
                        clearCouponAndHideRow();
                        ToastUtil.show(exception.getMessage());
                    } else {
                        ToastUtil.show(exception.getMessage());
                    }

                    // Cleared on every outcome, so a forced use applies only to the call it was
                    // set for.
                    forceUseCoupon = false;
                }
            });
    }


    /**
     * Builds a one-off popup from the latest priceModel and the current choices. Each discount
     * line is prefixed with a minus sign and shown only when its own condition holds.
     */
    private void showPriceDetail() {
        View contentView = View.inflate(currentActivity, R.layout.popup_price_detail, null);
        PopupDialog pricePopup = PopupDialog.create(currentActivity, contentView);
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pricePopup.dismiss();
            }
        });

        TextView baseTotalPriceText = (TextView) contentView.findViewById(R.id.tv_base_price);
        TextView pricePayedText = (TextView) contentView.findViewById(R.id.tv_total_price);
        if (priceModel != null) {
            baseTotalPriceText.setText(priceModel.base_price);
            pricePayedText.setText(priceModel.total_price);
        }
        RelativeLayout childLayout = (RelativeLayout) contentView.findViewById(R.id.rl_child);
        TextView adultPeopleText = (TextView) contentView.findViewById(R.id.tv_adult_num);
        TextView childPeopleText = (TextView) contentView.findViewById(R.id.tv_child_num);
        // With no adults the count text keeps its layout default.
        if (adultNum > 0) {
            adultPeopleText.setText(adultNum + "人");
        }
        if (childNum > 0) {
            childLayout.setVisibility(View.VISIBLE);
            childPeopleText.setText(childNum + "人");
        } else {
            childLayout.setVisibility(View.GONE);
        }

        RelativeLayout workLayout = (RelativeLayout) contentView.findViewById(R.id.rl_attribute_view);
        TextView workTotalText = (TextView) contentView.findViewById(R.id.tv_attr_total_price);
        RecyclerView workListView = (RecyclerView) contentView.findViewById(R.id.rv_attr_price_list);

        // The option price section appears only when attributes_selected has a non-empty total
        // price.
        if (priceModel.attributes_selected == null || TextUtils.isEmpty(priceModel.attributes_selected.total_price)) {
            workLayout.setVisibility(View.GONE);
            workListView.setVisibility(View.GONE);
        } else {
            workLayout.setVisibility(View.VISIBLE);
            workListView.setVisibility(View.VISIBLE);
            workTotalText.setText(priceModel.attributes_selected.total_price);
            workListView.setLayoutManager(new LinearLayoutManager(currentActivity));
            AttrPriceAdapter adapter = new AttrPriceAdapter(currentActivity,
                    priceModel.attributes_selected.items);
            workListView.setAdapter(adapter);
        }

        LinearLayout discountLayout = (LinearLayout) contentView.findViewById(R.id.ll_discount);
        RelativeLayout discountMiliLayout = (RelativeLayout) contentView.findViewById(R.id.rl_discount_mili);
        TextView discountMiliText = (TextView) contentView.findViewById(R.id.tv_discount_mili);
        RelativeLayout discountCouponLayout = (RelativeLayout) contentView.findViewById(R.id.rl_discount_coupon);
        TextView discountCouponText = (TextView) contentView.findViewById(R.id.tv_discount_coupon);

        RelativeLayout discountNewLayout = (RelativeLayout) contentView.findViewById(R.id.rl_discount_new);
        TextView discountNewText = (TextView) contentView.findViewById(R.id.tv_discount_new);

        // The discount section is hidden only when points are off, no coupon is selected and the
        // response has no newer entry. The newer line also needs a non-empty discount text.
        if (!(calculateRequest.product.is_point || (selectedCoupon != null) || (priceModel.newer != null))) {
            discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);

            if (calculateRequest.product.is_point) {
                discountMiliLayout.setVisibility(View.VISIBLE);
                discountMiliText.setText("-" + priceModel.points.discount);
            } else {
                discountMiliLayout.setVisibility(View.GONE);
            }

            if (selectedCoupon != null) {
                discountCouponLayout.setVisibility(View.VISIBLE);
                discountCouponText.setText("-" + priceModel.coupons.save);
            } else {
                discountCouponLayout.setVisibility(View.GONE);
            }

            if (priceModel.newer != null && !TextUtils.isEmpty(priceModel.newer.discount)) {
                discountNewLayout.setVisibility(View.VISIBLE);
                discountNewText.setText("-" + priceModel.newer.discount);
            } else {
                discountNewLayout.setVisibility(View.GONE);
            }
        }

        pricePopup.show(PopupDialog.SHOW_STYLE_DETAIL);
    }

    /**
     * Results that are not RESULT_OK are ignored, and each request code reads its own extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 1000 replaces the whole traveler list, rebuilds the adapter and changes the label to the
        // modify text.
        if (requestCode == 1000) {
            if (data != null) {
                travelers = (List<TravlerModel>) data.getSerializableExtra("travelerList");
                travelerAdapter = new OrderTravlerAdapter(currentActivity);
                travelerAdapter.setData(travelers);
                travelerList.setAdapter(travelerAdapter);

                travelerText.setText(getString(R.string.order_confirm_modify_traveller));
            }
        } else if (requestCode == 1001) {
            // 1001 swaps in the returned traveler wherever customer_contract_id matches and keeps
            // the others, so order and count are preserved.
            if (data != null) {
                TravlerModel model = (TravlerModel) data.getSerializableExtra("traveler");
                List<TravlerModel> updateList = new ArrayList<TravlerModel>();
                for (TravlerModel listModel : travelers) {
                    if (model.customer_contract_id.equals(listModel.customer_contract_id)) {
                        // update
                        updateList.add(model);
                    } else {
                        updateList.add(listModel);
                    }
                }
                travelers = updateList;

                travelerAdapter = new OrderTravlerAdapter(currentActivity);
                travelerAdapter.setData(travelers);
                travelerList.setAdapter(travelerAdapter);
            }
        } else if (requestCode == 1002) {
            if (data != null) {
                // 1002 reads the dialing code from the chosen country and shows it with a plus
                // sign.
                CountryEntity model = (CountryEntity) data.getSerializableExtra("country");
                telCode = model.getTelcode();
                telCodeText.setText("+" + telCode);
            }
        }
    }

    /**
     * The checks run in this order: transfer, travelers, contact name, phone, email. The first one
     * that fails shows a toast and returns without sending anything. After they pass, it shows the
     * loading dialog and posts the order. On success it opens the payment page with the order and
     * closes this screen.
     */
    public void submitOrder() {
        OrderRequestModel orderRequestModel = new OrderRequestModel();
        orderRequestModel.product_id = product.product_id;
        // Joined with hyphens and no zero padding, as in 5-3 for month 5 and day 3.
        orderRequestModel.depart_date = date.year + "-" + date.month + "-" + date.day;
        // A transfer is required only when the card is shown, which depends on the price response
        // having transfers.
        if (transferCard.getVisibility() == View.VISIBLE) {
            if (selectedTransfer == null) {
                ToastUtil.show(getString(R.string.toast_choose_date_locate));
                return;
            }
            orderRequestModel.flight_id = selectedTransfer.product_departure_id;
        }
        orderRequestModel.rooms = calculateRequest.product.room_attributes;
        orderRequestModel.total_adult = adultNum;
        orderRequestModel.total_kids = childNum;
        // room_total is the size of the room list and stays unset when the request has no rooms.
        if (orderRequestModel.rooms != null) {
            orderRequestModel.room_total = orderRequestModel.rooms.size();
        }
        // Options are sent only when the option card is shown.
        if (tourOptionCard.getVisibility() == View.VISIBLE) {
            orderRequestModel.value_added_services = calculateRequest.product.attributes;
        }

        // 出行人信息
        if (travelers.size() == 0) {
            ToastUtil.show(getString(R.string.toast_choose_visitors));
            return;
        }
        List<String> users = new ArrayList<>();
        for (TravlerModel model : travelers) {
            users.add(model.customer_contract_id);
        }
        orderRequestModel.users = users;

        // 联系人信息
        OrderRequestModel.Contact contactInfo = new OrderRequestModel.Contact();
        String contactName = contactNameInput.getText().toString().trim();
        String contactPhone = contactPhoneInput.getText().toString().trim();
        String contactMail = contactMailInput.getText().toString().trim();
         if (TextUtils.isEmpty(contactName)) {
            ToastUtil.show(getString(R.string.toast_edit_contacts_name));
            return;
        } else {
            contactInfo.name = contactName;
        }
        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtil.show(getString(R.string.toast_edit_contacts_phone));
            return;
        } else if (!ValueJoiner.isValidPhone(telCode, contactPhone)) {
            ToastUtil.show(getString(R.string.toast_edit_contacts_phone_valid));
            return;
        } else {
            // Sent as code, hyphen, number. For example, telCode "86" and phone "123456" give
            // "86-123456".
            contactInfo.phone = telCode + "-" + contactPhone;
        }
        if (TextUtils.isEmpty(contactMail)) {
            ToastUtil.show(getString(R.string.toast_edit_contacts_mail));
            return;
        } else if (!ValueJoiner.isValidEmail(contactMail)) {
            ToastUtil.show(getString(R.string.toast_edit_contacts_mail_valid));
            return;
        } else {
            contactInfo.email = contactMail;
        }
        orderRequestModel.contact = contactInfo;

        // Points are sent only when the points row is shown and the switch is on.
        if (pointLayout.getVisibility() == View.VISIBLE && calculateRequest.product.is_point) {
            orderRequestModel.integral = usedPoint;
        }
        orderRequestModel.comment = messageInput.getText().toString().trim();

        // 优惠券信息
        if (selectedCoupon != null) {
            orderRequestModel.coupon_cus_id = selectedCoupon.coupon_customer_id;
            // force_use_coupon comes from the request, so it holds the value last written by
            // recalculateWithCoupon for the selected coupon.
            orderRequestModel.force_use_coupon = calculateRequest.product.force_use_coupon;
        }

        String requestString = JSONObject.toJSONString(orderRequestModel);

        loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_order_generating));

        TourApi.createOrder(requestString, new ApiCallback<OrderModel>() {
            @Override
            public void onSuccess(OrderModel orderModel) {
                super.onSuccess(orderModel);

                loadingDialog.dismiss();
                // 去支付
                Router.getInstance()
                        .build("/product/orderpay")
                        .withSerializable("order", orderModel)
                        .navigation();
                // Finishing removes this page, so going back from payment does not return to the
                // filled form.
                finish();
            }

            @Override
            public void onFailure(HttpException exception) {
                loadingDialog.dismiss();
                ToastUtil.show(getString(R.string.toast_order_generate_fail) + exception.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("SubmitOrderPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubmitOrderPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The registration check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
