/*
 * Shows the outcome of paying for one order. After the router fills order, payType and payToken
 * from the Intent, initView builds the screen and at once sends a prepay request whose amount and
 * currency depend on payType. The server reply then starts a payment flow. That flow's callbacks,
 * or onActivityResult for the plugin started with a tn token, switch between three mutually
 * exclusive layouts: success, fail and error. Only the success path records a "pay_status" flag
 * and posts a PayStatusEvent.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.wxpay.WxInfo;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.model.PrePayRequeset;

import unnamed.ApiCallback;
import unnamed.PayResult;
import unnamed.PayResultHandler;
import unnamed.PayStatusEvent;
import unnamed.Prefs;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.WechatPayHelper;
import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;

@Route(path = "/product/orderresult")
public class OrderResultActivity extends BaseActivity {

    /**
     * Required: initView reads its price fields and startPrePay reads its id and name, so a launch
     * without the "order" extra fails there.
     */
    @Autowired
    public OrderModel order;
    /**
     * Selects both the currency of the prepay request and what happens with its reply. Values 1, 2
     * and 4 start a payment flow, 3 shows success at once, and any other value is sent as CNY with
     * its reply left unhandled.
     */
    @Autowired
    public int payType;
    /**
     * Sent only for payType 3, as pay_token.
     */
    @Autowired
    public String payToken;

    private ImageView backView;
    private TextView titleView;
    private LinearLayout paySuccessLayout;
    private LinearLayout payFailLayout;
    private LinearLayout payErrorLayout;
    private TextView successListView;
    private TextView successOrderView;
    private TextView payMoneyView;
    private TextView failRetryView;
    private TextView failServiceView;
    private TextView errorServiceView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fields are injected before anything else in onCreate, so they are already set when any
        // setup reached from super.onCreate reads them.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.order_result_title));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the screen and records no outcome.
                finish();
            }
        });
        paySuccessLayout = findViewById(R.id.ll_pay_success);
        payFailLayout = findViewById(R.id.ll_pay_fail);
        payErrorLayout = findViewById(R.id.ll_pay_error);
        successListView = findViewById(R.id.tv_success_list);
        successOrderView = findViewById(R.id.tv_success_order);
        payMoneyView = findViewById(R.id.tv_pay_money);
        // The amount text is set before payment starts, so it is ready whichever layout later
        // becomes visible.
        String payMoney = String.format(getString(R.string.pay_success_money_value), order.price, order.cny_price);
        payMoneyView.setText(payMoney);
        failRetryView = findViewById(R.id.tv_fail_retry);
        failServiceView = findViewById(R.id.tv_fail_service);
        errorServiceView = findViewById(R.id.tv_error_service);
        bindClickListeners();
        // Payment begins only once the views and listeners exist, because every callback of the
        // flow switches these layouts.
        startPrePay();
    }

    private void bindClickListeners() {
        //支付成功--跳转首页
        successListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickGoOnStrollButton");
                Router.getInstance().build("/main/home").navigation();
            }
        });
        //支付成功--跳转订单
        successOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickShowOrderButton");
                Router.getInstance().build("/order/list").withInt("pos", 2).navigation();
            }
        });
        //支付失败--关闭当前页
        failRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only closes this screen, so the user can try again from the screen that
                // launched it.
                finish();
            }
        });
        //支付失败--跳转客服页
        failServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickPayStateContactTheCustomerServiceButton");
                Router.getInstance().build("/main/home").withInt("pos", 2).navigation();
            }
        });
        //支付异常--跳转客服页
        errorServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "ClickPayStateContactTheCustomerServiceButton");
                Router.getInstance().build("/main/home").withInt("pos", 2).navigation();
            }
        });
    }

    /**
     * 提交预支付请求，成功后按支付方式发起支付
     */
    private void startPrePay() {
        PrePayRequeset request = new PrePayRequeset();
        request.order_id = order.order_id;
        request.order_title = order.product_name;
        if (payType == 3) {
            // payType 3 sends USD cents as decimal text with one decimal place kept, e.g. price
            // "12.5" gives "1250.0". The cent value is computed exactly in decimal, e.g. 19.99
            // gives "1999.0".
            String money = new BigDecimal(String.valueOf(order.price).trim())
                    .multiply(BigDecimal.valueOf(100)).setScale(1, RoundingMode.HALF_UP).toPlainString();
            request.total_fee = money;
            request.fee_type = "USD";
            request.pay_token = payToken;
        } else {
            // Sends CNY in whole cents with any fraction of a cent cut off, e.g. "88.8" gives
            // "8880". The amount is computed exactly in decimal and written without exponent.
            String money = new BigDecimal(String.valueOf(order.cny_price).trim())
                    .multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.DOWN).toPlainString();
            request.total_fee = money;
            request.fee_type = "CNY";
        }
        // payType is passed along with the JSON body. If the request itself fails, the fail layout
        // is shown and the exception message is toasted.
        TourApi.payOrder(JSONObject.toJSONString(request), payType, new ApiCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (payType == 1) {
                    startSdkPay(json);
                } else if (payType == 2) {
                    // The reply body is mapped onto WxInfo and handed to WechatPayHelper.
                    WxInfo wxInfo = JSON.parseObject(json, WxInfo.class);
                    startWechatPay(wxInfo);
                } else if (payType == 3) {
                    // For payType 3 a successful prepay reply already counts as paid, and no
                    // further SDK step follows.
                    showPaySuccess();
                } else if (payType == 4) {
                    JSONObject object = JSON.parseObject(json);
                    // The "tn" field of the reply is the token the UnionPay plugin needs, and its
                    // outcome comes back through onActivityResult.
                    String token = object.getString("tn");
                    startUnionPay(token);
                }
            }

            @Override
            public void onError(HttpException e) {
                showPayFail();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 通过银联工具类启动支付插件
     *
     * @param number 交易流水号 tn
     */
    private void startUnionPay(String number) {
        // The result is delivered later to onActivityResult. The two nulls and the last string
        // argument are passed as they stand.
        UPPayAssistEx.startPay(this, null, null,
                number, "00");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing Intent counts as a failure and shows no toast.
        if (data == null) {
            showPayFail();
            return;
        }
        // 处理银联支付控件返回的支付结果
        String msg = "支付失败";
        // Only "success", compared ignoring case, shows the success layout. "fail", "cancel" and
        // any other or absent value show the fail layout, and each branch picks its own toast
        // text.
        String payResult = data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            msg = "支付成功";
            showPaySuccess();
        } else if ("fail".equalsIgnoreCase(payResult)) {
            msg = "支付失败";
            showPayFail();
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            msg = "支付取消";
            showPayFail();
        } else {
            showPayFail();
        }
        ToastUtils.show(msg);
    }

    private void startSdkPay(String orderString) {
        // The handler runs the payment for the server-built order string and reports through the
        // callback set below.
        PayResultHandler ali = new PayResultHandler(currentActivity);
        ali.setCallback(new PayResultHandler.PayCallback() {
            @Override
            public void onSuccess(PayResult result) {
                showPaySuccess();
            }

            @Override
            public void onUserCancel(PayResult result) {
                showPayFail();
            }

            @Override
            public void onFailure(PayResult result) {
                showPayError();
            }

            // A pending result changes no layout, so the screen keeps whatever it showed before.
            @Override
            public void onPending(PayResult result) {

            }
        });
        ali.pay(orderString);
    }

    private void startWechatPay(WxInfo wxInfo) {
        WechatPayHelper helper = WechatPayHelper.create(currentActivity);
        helper.setCallback(new WechatPayHelper.WechatPayCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                showPaySuccess();
            }

            @Override
            public void onFailure(BaseResp resp) {
                showPayFail();
            }

            @Override
            public void onUserCancel(BaseResp resp) {
                showPayError();
            }
        });
        helper.pay(wxInfo);
    }

    private void showPaySuccess() {
        paySuccessLayout.setVisibility(View.VISIBLE);
        payErrorLayout.setVisibility(View.GONE);
        payFailLayout.setVisibility(View.GONE);
        // Success is the only outcome that writes the "pay_status" flag and posts an event. It
        // does both every time it is shown, so a repeated success repeats both.
        Prefs.putBoolean("pay_status", true);
        EventBus.getDefault().post(new PayStatusEvent(false));
    }

    /**
     * Fail and error only switch layouts and store nothing.
     */
    private void showPayFail() {
        paySuccessLayout.setVisibility(View.GONE);
        payErrorLayout.setVisibility(View.GONE);
        payFailLayout.setVisibility(View.VISIBLE);
    }

    private void showPayError() {
        paySuccessLayout.setVisibility(View.GONE);
        payErrorLayout.setVisibility(View.VISIBLE);
        payFailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing under "PayStatePage" starts here and ends in onPause, so the two calls stay
        // paired.
        MobclickAgent.onPageStart("PayStatePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayStatePage");
    }
}
