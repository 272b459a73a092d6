/*
 * Loads one order by the orderId taken from the route extras and shows its status, price, trip,
 * contact, option and traveler data, plus a pay button or comment entry chosen by status codes.
 * onCreate injects orderId, initView looks up the views and builds the loading popup, and each
 * onResume calls loadOrderDetail, which requests the order through TourApi. The success callback
 * stores the result in orderDetail and then runs bindOrderDetail. The click listeners set there
 * read orderDetail when tapped, so they use the latest loaded order. The pay button forwards an
 * OrderModel to the /product/orderpay route.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.OrderDetailModel;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.view.adapter.OrderContractAdapter;
import com.bramerix.tourscool.view.adapter.OrderOptionAdapter;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ActivityTipPopup;
import unnamed.CurrencyPrefs;

@Route(path = "/order/detial")
public class OrderDetailActivity extends BaseActivity {

    /**
     * Filled from the "orderId" Intent extra by Router.inject in onCreate; null when the extra is
     * absent, and passed unchanged to TourApi.getOrderDetail on every load.
     */
    @Autowired
    public String orderId;

    private ImageView backButton;
    private TextView titleView;

    /**
     * Created in initView and shown for each request in loadOrderDetail; both the success and
     * failure callbacks dismiss it.
     */
    private ActivityTipPopup loadingDialog;

    /**
     * Latest order returned by the API; null until the first successful load, and replaced on each
     * reload because onResume always fetches again.
     */
    private OrderDetailModel orderDetail;

    private TextView statusView;
    private TextView orderNumView;
    private TextView createdTimeView;
    private TextView priceView;

    private RelativeLayout nameLayout;
    private TextView productNameView;
    private TextView startDateView;
    private TextView startPlaceView;
    private TextView endDateView;
    private TextView endPlaceView;
    private TextView peopleView;

    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView contactMailView;

    private CardView travelOptionCard;
    private RecyclerView tourOptionList;

    private CardView travelerCard;
    private RecyclerView travelerList;

    private TextView payButton;

    private RelativeLayout commentLayout;
    private TextView commentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate so orderId already holds the Intent value for
        // anything the base class runs during creation.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getString(R.string.order_detail_title));

        // Records an "OrderToDetail" event once per view setup, not on each reload.
        MobclickAgent.onEvent(currentActivity,"OrderToDetail");

        statusView = (TextView) findViewById(R.id.tv_order_status);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        createdTimeView = (TextView) findViewById(R.id.tv_order_created_time);
        priceView = (TextView) findViewById(R.id.tv_order_price);

        nameLayout = (RelativeLayout) findViewById(R.id.rl_name_view);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        startPlaceView = (TextView) findViewById(R.id.tv_start_place);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        endPlaceView = (TextView) findViewById(R.id.tv_end_place);
        peopleView = (TextView) findViewById(R.id.tv_people);

        contactNameView = (TextView) findViewById(R.id.tv_contract_name);
        contactPhoneView = (TextView) findViewById(R.id.tv_contract_phone);
        contactMailView = (TextView) findViewById(R.id.tv_contract_mail);

        travelOptionCard = (CardView) findViewById(R.id.card_travel_option);
        tourOptionList = (RecyclerView) findViewById(R.id.rv_tour_option);

        travelerCard = (CardView) findViewById(R.id.card_travler);
        travelerList = (RecyclerView) findViewById(R.id.rv_travler);

        payButton = (TextView) findViewById(R.id.tv_go_pay);

        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        commentView = (TextView) findViewById(R.id.tv_comment);

        // Must exist before onResume runs loadOrderDetail, which shows it at once.
        loadingDialog = new ActivityTipPopup(currentActivity);
    }

    /**
     * Fills the views from orderDetail and wires the click targets; it runs on each successful
     * load, so it sets the texts again and builds fresh adapters every time.
     */
    private void bindOrderDetail() {
        // A null status gives an empty label and also skips both the pay button and the comment
        // entry further down.
        statusView.setText(orderDetail.status != null ? orderDetail.status.name : "");
        // Plain string concatenation, so a null order_id shows as the prefix followed by "null".
        orderNumView.setText(getString(R.string.order_detail_order_num) + orderDetail.order_id);
        createdTimeView.setText(getString(R.string.order_detail_order_create) + orderDetail.created);
        // Only the exact currency "CNY" uses the symbol_cny format with cny_price; any other
        // setting uses symbol_usd with usd_price.
        if (CurrencyPrefs.getCurrency().equals("CNY")) {
            priceView.setText(String.format(getString(R.string.symbol_cny), orderDetail.cny_price));
        } else {
            priceView.setText(String.format(getString(R.string.symbol_usd), orderDetail.usd_price));
        }

        // Opens the product page for this order; orderDetail is read at click time, so after a
        // reload the newest product_id is sent.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity,"ChargeDetail");
                Router.getInstance().build("/product/detail")
                        .withString("productId", orderDetail.product_id)
                        .navigation();
            }
        });

        productNameView.setText(orderDetail.product_name);
        startDateView.setText(orderDetail.product_departure_date);
        startPlaceView.setText(orderDetail.product_departure_city);
        endDateView.setText(orderDetail.product_end_date);
        endPlaceView.setText(orderDetail.product_departure_end_city);

        // The order_detail_people format gets ault_count as its first argument and child_count as
        // its second.
        String peopleContent = String.format(getString(R.string.order_detail_people), orderDetail.ault_count, orderDetail.child_count);
        peopleView.setText(peopleContent);

        contactNameView.setText(orderDetail.contact_name);
        contactPhoneView.setText(orderDetail.contact_phone);
        contactMailView.setText(orderDetail.contact_email);

        // The options card is only ever made visible here; with a null or empty attribute list it
        // keeps whatever visibility it already had.
        if (orderDetail.attribute != null && orderDetail.attribute.size() > 0) {
            travelOptionCard.setVisibility(View.VISIBLE);
            tourOptionList.setLayoutManager(new LinearLayoutManager(currentActivity));
            OrderOptionAdapter optionAdapter = new OrderOptionAdapter(currentActivity, orderDetail.attribute);
            tourOptionList.setAdapter(optionAdapter);
        }

        // Same rule for the travelers card: shown only for a non-empty guest_name list and never
        // hidden here.
        if (orderDetail.guest_name != null && orderDetail.guest_name.size() > 0) {
            travelerCard.setVisibility(View.VISIBLE);
            travelerList.setLayoutManager(new LinearLayoutManager(currentActivity));
            OrderContractAdapter contractAdapter = new OrderContractAdapter(currentActivity, orderDetail.guest_name);
            travelerList.setAdapter(contractAdapter);

        }

        // Only status code "0" shows the pay button and only "2" can show the comment entry. Other
        // codes hide the pay button and leave the comment entry in its layout default state.
        payButton.setVisibility(View.GONE);
        if (orderDetail.status != null) {
            // Pay button: copies the fields the payment screen uses into a new OrderModel, with
            // usd_price going into price, and sends it as the Serializable "order" extra that
            // OrderPayActivity reads.
            if (orderDetail.status.code.equals("0")) {
                payButton.setVisibility(View.VISIBLE);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(currentActivity,"OrderDetailToPay");
                        OrderModel model = new OrderModel();
                        model.cny_price = orderDetail.cny_price;
                        model.price = orderDetail.usd_price;
                        model.product_name = orderDetail.product_name;
                        model.order_id = orderDetail.order_id;
                        Router.getInstance().build("/product/orderpay")
                                .withSerializable("order", model)
                                .navigation();
                    }
                });
            } else if (orderDetail.status.code.equals("2")) {
                // Comment status "0" opens a first comment: isAppend is false and no comment id or
                // score is sent.
                if (orderDetail.product_comment_status.equals("0")) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Entity type "0" sends type "2"; every other entity type sends "1".
                            if (orderDetail.product_entity_type.equals("0")) {
                                Router.getInstance().build("/product/commentsubmit")
                                        .withString("image", orderDetail.image)
                                        .withString("productId", orderDetail.product_id)
                                        .withString("orderId", orderDetail.order_id)
                                        .withString("orderProductId",orderDetail.order_product_id)
                                        .withString("type", "2")
                                        .withBoolean("isAppend",false)
                                        .navigation();
                            } else {
                                Router.getInstance().build("/product/commentsubmit")
                                        .withString("image", orderDetail.image)
                                        .withString("productId", orderDetail.product_id)
                                        .withString("orderId", orderDetail.order_id)
                                        .withString("orderProductId",orderDetail.order_product_id)
                                        .withString("type", "1")
                                        .withBoolean("isAppend",false)
                                        .navigation();
                            }
                            // Closes this screen after opening the comment form, so the detail
                            // page is not resumed and reloaded when the form is left.
                            finish();
                        }
                    });
                } else if (orderDetail.product_comment_status.equals("900003")) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same entity type to type mapping as the first-comment branch.
                            if (orderDetail.product_entity_type.equals("0")) {
                                Router.getInstance().build("/product/commentsubmit")
                                        .withString("image", orderDetail.image)
                                        .withString("productId", orderDetail.product_id)
                                        .withString("orderId", orderDetail.order_id)
                                        .withString("orderProductId",orderDetail.order_product_id)
                                        .withString("type", "2")
                                        .withBoolean("isAppend",true)
                                        .withString("commentId",orderDetail.comment_id)
                                        .withString("score",orderDetail.score)
                                        .withString("showScore",orderDetail.show_score)
                                        .navigation();
                            } else {
                                Router.getInstance().build("/product/commentsubmit")
                                        .withString("image", orderDetail.image)
                                        .withString("productId", orderDetail.product_id)
                                        .withString("orderId", orderDetail.order_id)
                                        .withString("orderProductId",orderDetail.order_product_id)
                                        .withString("type", "1")
                                        .withBoolean("isAppend",true)
                                        .withString("commentId",orderDetail.comment_id)
                                        .withString("score",orderDetail.score)
                                        .withString("showScore",orderDetail.show_score)
                                        .navigation();
                            }
                            finish();
                        }
                    });
                    commentView.setText(getString(R.string.order_detail_go_add_comment));
                } else if (orderDetail.product_comment_status.equals("900004")) {
                    commentLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the loading popup and requests the order; each success rebinds the whole page, and
     * failures leave the previously shown content in place.
     */
    private void loadOrderDetail() {
        loadingDialog.show(getWindow().getDecorView(), "");
        TourApi.getOrderDetail(orderId, new ApiCallback<OrderDetailModel>() {
            @Override
            public void onSuccess(OrderDetailModel orderDetailModel) {
                // The base callback runs first, then the popup is closed before the views are
                // filled.
                super.onSuccess(orderDetailModel);
                loadingDialog.dismiss();
                // Stored before binding because bindOrderDetail and all its click listeners read
                // this field rather than the callback argument.
                orderDetail = orderDetailModel;
                bindOrderDetail();
            }

            @Override
            public void onFailure(HttpException e) {
                // Dismissed on every failure; only status "700" leads to any further action.
                loadingDialog.dismiss();
                // status "700" triggers a reload
                if (e.getStatus().equals("700")) {
                    // Starts a whole new request with its own popup; each further "700" failure
                    // repeats this in turn.
                    loadOrderDetail();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading on every resume refreshes the order after the user comes back from the product
        // or payment screens.
        super.onResume();
        MobclickAgent.onPageStart("OrderDetailPage");
        loadOrderDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume, so the two calls stay paired.
        MobclickAgent.onPageEnd("OrderDetailPage");
    }
}
