/*
 * Lets the user pick a payment method for the OrderModel passed in as the "order" extra, such as
 * the one OrderDetailActivity builds. initView shows the product name, order id and amounts, and
 * registers this activity as the click listener of the five payment radio buttons. Each click
 * checks only that button, sets payType and switches between the pay button and the offline
 * transfer tip with its customer service entry. The pay button reads payType: 3 opens a web
 * payment page through /product/bridgeweb, and any other value goes to /product/orderresult.
 */
package com.bramerix.tourscool.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.model.OrderModel;

import unnamed.ApiUrls;
import unnamed.Router;
import unnamed.CustomServiceManager;

@Route(path = "/product/orderpay")
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected before super.onCreate and read without a null check in initView and the pay
     * handler, so the "order" extra must be present.
     */
    @Autowired
    OrderModel order;

    private ImageView backButton;
    private TextView titleView;
    private TextView productNameView;
    private TextView orderIdView;
    private TextView moneyView;
    private RadioGroup payGroup;
    private RadioButton alipayButton;
    private RadioButton weixinButton;
    private RadioButton quickButton;
    private RadioButton visaButton;
    private RadioButton transferButton;
    private TextView payButton;
    private LinearLayout serviceLayout;
    private TextView transferTipView;

    /**
     * Chosen method: 1 for rb_alipay, 2 for rb_weixin, 3 for rb_visa, 4 for rb_quick; rb_transfer
     * leaves it unchanged.
     */
    private int payType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_order_pay);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.order_pay_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity,"ClickPayTypeBackButton");
                finish();
            }
        });

        productNameView = (TextView) findViewById(R.id.tv_product_name);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        moneyView = (TextView) findViewById(R.id.tv_order_money);
        payButton = (TextView) findViewById(R.id.tv_go_pay);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_go_service);
        transferTipView = (TextView) findViewById(R.id.tv_transfer_tip);

        productNameView.setText(order.product_name);
        orderIdView.setText(order.order_id);
        String moneyContent =
                String.format(getString(R.string.order_pay_money_value),order.price,order.cny_price);
        moneyView.setText(moneyContent);

        payGroup = (RadioGroup) findViewById(R.id.rg_select_pay);
        alipayButton = (RadioButton) findViewById(R.id.rb_alipay);
        weixinButton = (RadioButton) findViewById(R.id.rb_weixin);
        quickButton = (RadioButton) findViewById(R.id.rb_quick);
        visaButton = (RadioButton) findViewById(R.id.rb_visa);
        transferButton = (RadioButton) findViewById(R.id.rb_transfer);
        alipayButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        quickButton.setOnClickListener(this);
        visaButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        // Starts at 1, the value rb_alipay sets, until another button is clicked.
        payType = 1;
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity,"DetailPayButton");
                // Builds the web payment URL by concatenation; only the product name is
                // URI-encoded, while order_id and price go in as they are, so order_id A1 and
                // price 99 give ...?order_id=A1&...&totalFee=99.
                if (payType == 3) {
                    String content = ApiUrls.appPayUrl + "?order_id="
                            + order.order_id
                            + "&platform=app&app_version=2.4.2"
                            + "&phone_type=android"
                            + "&orderTitle="
                            + Uri.encode(order.product_name)
                            + "&totalFee="
                            + order.price;
                    // Passes the URL, a result title, payType and order_id to the web page route.
                    Router.getInstance().build("/product/bridgeweb")
                            .withString("title",getString(R.string.order_result_title))
                            .withString("url",content)
                            .withInt("payType",payType)
                            .withString("order_id",order.order_id)
                            .navigation();
                } else {
                    // Methods 1, 2 and 4 hand the whole order and payType to the result screen.
                    Router.getInstance().build("/product/orderresult")
                            .withSerializable("order",order)
                            .withInt("payType",payType)
                            .navigation();
                }
            }
        });
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(currentActivity,"ClickPayContactCustomerServiceButton");
                CustomServiceManager.getInstance().showOnlineServicePopup(OrderPayActivity.this);
            }
        });
    }

    private void showOnlinePayButton() {
        // Online methods: pay button visible, transfer tip and service entry hidden.
        payButton.setVisibility(View.VISIBLE);
        serviceLayout.setVisibility(View.GONE);
        transferTipView.setVisibility(View.GONE);
    }

    private void showOfflineTip() {
        // Transfer hides the pay button, so it cannot be tapped while this option is selected, and
        // shows the service entry and tip instead.
        payButton.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.VISIBLE);
        transferTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The cast holds because only the five radio buttons register this listener; checking runs
        // before the switch, so the checked state updates even for an unmatched id.
        checkPayOption((RadioButton)view);
        switch (view.getId()) {
            case R.id.rb_alipay:
                MobclickAgent.onEvent(currentActivity,"ClickAliPay");
                showOnlinePayButton();
                payType = 1;
                break;
            case R.id.rb_weixin:
                MobclickAgent.onEvent(currentActivity,"ClickWeChatPay");
                showOnlinePayButton();
                payType = 2;
                break;
            // The rb_quick case sends no analytics event, unlike the other four.
            case R.id.rb_quick:
                showOnlinePayButton();
                payType = 4;
                break;
            case R.id.rb_visa:
                MobclickAgent.onEvent(currentActivity,"ClickCreditCardPay");
                showOnlinePayButton();
                payType = 3;
                break;
            case R.id.rb_transfer:
                MobclickAgent.onEvent(currentActivity,"ClickOfflinePay");
                // payType is left unchanged here because the pay button that reads it is hidden.
                showOfflineTip();
                break;
            default:
                break;
        }
    }

    /**
     * Clears all five buttons and then checks the given one, so exactly one payment option is
     * checked after each click.
     */
    private void checkPayOption(RadioButton button) {
        alipayButton.setChecked(false);
        weixinButton.setChecked(false);
        quickButton.setChecked(false);
        visaButton.setChecked(false);
        transferButton.setChecked(false);
        button.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page timing that onPause ends.
        MobclickAgent.onPageStart("PayTypePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayTypePage");
    }
}
