/*
 * Pays an order from the pay screen with each payment method and checks which result panel the
 * result screen shows: success, failure or error. Each payment SDK answers "unpaid" unless the
 * test calls its payNext first. payScreen opens the pay screen through the Router with an
 * OrderModel built by order, picks the method and taps pay. pay then takes the result screen
 * AppLaunch reports as started and polls until a panel is visible or another activity has been
 * asked to start. Card payment instead leaves for a web page whose intent is checked.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying the unpaid order 5001 ($130.00, ¥910.00) with each method, against the stand-in server
 * and the payment stand-ins: unpaid unless the test sets the next answer to paid. WeChat's
 * OpenSDK classes are instrumented, as they carry no stack map frames for the JVM to verify
 * (PayReq, PayResp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class OrderPaymentTest {

    @Rule
    public final TestRule app = AppLaunch.rule();

    /**
     * Launches MainActivity and logs in before each test, so the pay screens act for a logged-in
     * user.
     */
    @Before
    public void setUp() throws Exception {
        AppLaunch.launcher();
        ServerHarness.logIn("ann@example.com", "secret1");
    }

    @Test
    public void alipayLeftUnpaidShowsTheFailureAndPaidTheSuccess() throws Exception {
        // With no payNext call, Alipay answers unpaid, and the result screen shows the failure
        // panel.
        assertEquals(View.VISIBLE, pay(R.id.rb_alipay).findViewById(R.id.ll_pay_fail).getVisibility());

        PayTask.payNext();
        assertEquals(View.VISIBLE, pay(R.id.rb_alipay).findViewById(R.id.ll_pay_success).getVisibility());
    }

    @Test
    public void wechatPayCancelledShowsTheErrorAndPaidTheSuccess() throws Exception {
        // pay returns as soon as WeChat is asked, before any panel shows; the activity it asked
        // for is then started with AppLaunch.started before the panel is checked.
        Activity result = pay(R.id.rb_weixin);
        AppLaunch.started();
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_pay_error).getVisibility());

        // Makes the next WeChat answer "paid", so the second pay of the same order reaches the
        // success panel.
        WXAPIFactory.payNext();
        Activity paid = pay(R.id.rb_weixin);
        AppLaunch.started();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_pay_success).getVisibility());
    }

    @Test
    public void unionPayCancelledShowsTheFailureAndPaidTheSuccess() throws Exception {
        // An unanswered UnionPay payment counts as a failure, not an error, unlike WeChat.
        assertEquals(View.VISIBLE, pay(R.id.rb_quick).findViewById(R.id.ll_pay_fail).getVisibility());

        UPPayAssistEx.payNext();
        assertEquals(View.VISIBLE, pay(R.id.rb_quick).findViewById(R.id.ll_pay_success).getVisibility());
    }

    /** Order 5002 ($15,200.00, ¥106,400.00): its fee of ten million cents and more is sent whole. */
    @Test
    public void alipayAsksForTheWholeYuanAmountOfALargeOrder() throws Exception {
        PayTask.payNext();
        try {
            Activity result = pay(R.id.rb_alipay, order("5002", "West Coast 7-day tour", "15200.00", "106400.00"));
            assertEquals(View.VISIBLE, result.findViewById(R.id.ll_pay_success).getVisibility());
        } finally {
            // a refused amount never reaches Alipay: the paid answer set for it is not left to the next test
            ReflectionHelpers.setStaticField(PayTask.class, "paidNext", false);
        }
    }

    @Test
    public void aCardPaymentOpensThePaymentWebPageForTheOrder() throws Exception {
        payScreen(R.id.rb_visa);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page URL carries the order id, the title with its space encoded as %20, and the
        // dollar fee 130.00 rather than the yuan price.
        assertEquals("https://payment.travel.example/app/appPay?order_id=5001&platform=app&app_version=2.4.2"
                + "&phone_type=android&orderTitle=Boston%20harbour%20cruise&totalFee=130.00", web.getStringExtra("url"));
        // payType 3 is the value the pay screen sets for the card method in this intent.
        assertEquals(3, web.getIntExtra("payType", 0));
    }

    /**
     * Pays order 5001 with the method and answers the result screen once it shows an answer (or,
     * for WeChat, once WeChat is asked).
     */
    private static Activity pay(int method) throws Exception {
        return pay(method, order("5001", "Boston harbour cruise", "130.00", "910.00"));
    }

    /**
     * Polls until the result screen shows one of its three panels, or until another activity has
     * been queued to start (the WeChat case), and returns that result screen.
     */
    private static Activity pay(int method, OrderModel order) throws Exception {
        payScreen(method, order);
        Activity result = AppLaunch.started();
        ServerHarness.runUntil(() -> result.findViewById(R.id.ll_pay_success).getVisibility() == View.VISIBLE
                || result.findViewById(R.id.ll_pay_fail).getVisibility() == View.VISIBLE
                || result.findViewById(R.id.ll_pay_error).getVisibility() == View.VISIBLE
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return result;
    }

    /** The pay screen of order 5001, as the order list opens it, with the method picked and paid. */
    private static Activity payScreen(int method) throws Exception {
        return payScreen(method, order("5001", "Boston harbour cruise", "130.00", "910.00"));
    }

    private static Activity payScreen(int method, OrderModel order) throws Exception {
        // Opens the pay screen the way the order list does, by Router path with the order as a
        // serializable extra named "order".
        Router.getInstance().build("/product/orderpay").withSerializable("order", order).navigation();
        Activity pay = AppLaunch.started();
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.tv_go_pay).performClick();
        return pay;
    }

    /** The order as the order list hands it to the pay screen. */
    private static OrderModel order(String id, String name, String usd, String cny) {
        // Fills only the four fields that the pay screen and these tests use; usd and cny are
        // decimal strings such as "130.00" and "910.00".
        OrderModel order = new OrderModel();
        order.order_id = id;
        order.product_name = name;
        order.price = usd;
        order.cny_price = cny;
        return order;
    }
}
