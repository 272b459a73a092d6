package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.testing.WebPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CurrencyPrefs;
import unnamed.LanguagePrefs;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screens: what they load, and the in-app screens their pages open. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /** A screen of later work, as ARouter's table will hold it. */
    public static class Target extends Activity {
    }

    @Before
    public void setUp() {
        ServerHarness.start();
        UserSessionStore.clearToken();
    }

    @After
    public void tearDown() {
        AppLaunch.close();
    }

    @Test
    public void aBridgePageOpensTheOrderItNames() throws Exception {
        BaseJsBridgeWebViewActivity web = AppLaunch.screen(BaseJsBridgeWebViewActivity.class,
                new Intent().putExtra("url", "https://payment.travel.example/app/result").putExtra("order_id", "42"));
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://payment.travel.example/app/result?platform=app", shadowOf(page).getLastLoadedUrl());
        route("/order/detial");
        WebPage.call(page, "jumpOrder", "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Target.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getSerializableExtra("orderId"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void theCouponCodePageGetsTheTokenAndSendsTheUserToTheirCoupons() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        CurrencyPrefs.setCurrency("EUR");
        LanguagePrefs.setLanguage("en");
        CouponCodeActivity code = AppLaunch.screen(CouponCodeActivity.class, new Intent());
        WebView page = code.findViewById(R.id.webview);
        assertEquals(System.getProperty("tours.api.base") + "personal/exchange_discount?platform=app&language=en&currency=EUR"
                + "&app_version=2.4.2&phone_type=android", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(UserSessionStore.getToken()));
        WebPage.call(page, "jumpCouponsListView", "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(code.isFinishing());
    }

    @Test
    public void theNewcomerGiftReachesTheHomeScreen() throws Exception {
        MainActivity main = AppLaunch.launcher();
        main.findViewById(R.id.rl_new_user).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<NewComerEnjoyActivity> gifts = Robolectric.buildActivity(NewComerEnjoyActivity.class, opened).setup();
        WebPage.call(gifts.get().findViewById(R.id.webview), "userObtainNewcomerGiftSuccessful", "");
        assertEquals(View.GONE, main.findViewById(R.id.iv_red_pocket).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_old_user_activity).getVisibility());
        gifts.pause().stop().destroy();
    }

    static void route(String path) {
        ARouter.getInstance().addRouteGroup(routes -> routes.put(path,
                RouteMeta.build(RouteType.ACTIVITY, Target.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE)));
    }
}
