/*
 * Robolectric tests open the app's web view screens and check two things: the URL each loads, with
 * platform=app added to its query, and the calls their pages make back into the app. Pages call in
 * through the "android" javascript interface, through the NativeBridge interface via WebPage.call
 * or askTheBridge, or answer the share button's script. Several tests log in and check that the
 * session token is given only to pages on the mobile site or on the payment site over https. These
 * checks are repeated after the view moves to another URL and after the screen is paused and
 * resumed. setUp saves the language and currency, and tearDown restores them along with the gift
 * flag. route() registers Target with ARouter for a path, and FragmentHost holds one fragment
 * alone.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.fragment.CustomerServiceFragment;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.testing.ShadowLaidOutWebView;
import com.bramerix.tourscool.testing.WebPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import cn.sharesdk.framework.ShareSDK;

import unnamed.CurrencyPrefs;
import unnamed.LanguagePrefs;
import unnamed.Prefs;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screens: what they load, and the in-app screens their pages open. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /** A screen of later work, as ARouter's table will hold it. */
    public static class Target extends Activity {
    }

    /** A screen that holds the fragment under test and nothing else. */
    public static class FragmentHost extends FragmentActivity {
    }

    /**
     * These fields are saved in setUp so tearDown can restore whatever
     * theCouponCodePageGetsTheTokenAndSendsTheUserToTheirCoupons sets.
     */
    private String language;
    private String currency;

    @Rule
    public final TestRule app = AppLaunch.rule();

    @Before
    public void setUp() {
        language = LanguagePrefs.getLanguage();
        currency = CurrencyPrefs.getCurrency();
    }

    /** The settings kept in Prefs outlive the test's application, so those the pages change are put back. */
    @After
    public void tearDown() {
        LanguagePrefs.setLanguage(language);
        CurrencyPrefs.setCurrency(currency);
        // Two tests make a page report the newcomer gift, which sets this flag to true.
        Prefs.putBoolean("user_gift_success", false);
    }

    @Test
    public void theHomeTabsCustomTripOpensItsPageOnTheMobileSite() throws Exception {
        MainActivity main = AppLaunch.launcher();
        AppLaunch.homeList(main);
        ((RecyclerView) main.findViewById(R.id.rv_menu)).getChildAt(4).performClick();
        BaseWebViewActivity web = AppLaunch.started();
        assertEquals("Custom trip", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The page is loaded over http with platform=app as its only query.
        assertEquals("http://m.travelapp.example/custom?platform=app", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aBridgePageOpensTheOrderItNames() throws Exception {
        BaseJsBridgeWebViewActivity web = AppLaunch.screen(BaseJsBridgeWebViewActivity.class,
                new Intent().putExtra("url", "https://payment.travel.example/app/result").putExtra("order_id", "42"));
        WebView page = web.findViewById(R.id.webview);
        // The screen appends ?platform=app to the URL from the intent's url extra.
        assertEquals("https://payment.travel.example/app/result?platform=app", shadowOf(page).getLastLoadedUrl());
        // route makes /order/detial resolve to Target, so the screen that jumpOrder starts can be
        // checked by its class name.
        route("/order/detial");
        WebPage.call(page, "jumpOrder", "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Target.class.getName(), opened.getComponent().getClassName());
        // The order id comes from the intent's order_id extra and is passed on as orderId. After
        // starting that screen, the bridge screen finishes itself.
        assertEquals("42", opened.getSerializableExtra("orderId"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void theWebScreenLoadsItsUrlForTheAppAndSharesIt() throws Exception {
        BaseWebViewActivity web = AppLaunch.screen(BaseWebViewActivity.class, new Intent()
                .putExtra("title", "Terms").putExtra("url", "https://m.travelapp.example/protocol/user").putExtra("isShowShare", true));
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://m.travelapp.example/protocol/user?platform=app", shadowOf(page).getLastLoadedUrl());
        assertEquals("Terms", ((TextView) web.findViewById(R.id.title)).getText().toString());

        web.findViewById(R.id.share).performClick();
        // Share asks the page for its share parameters by evaluating obtainSharingParameters().
        // The test answers through the captured callback with the JSON a page would return.
        assertEquals("javascript:obtainSharingParameters()", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "{\"title\":\"Terms\",\"content\":\"Read before booking\",\"url\":\"https://m.travelapp.example/protocol/user\"}");
        // The empty map from completeNext is set up before the weixin entry is tapped. After the
        // looper idles, the latest toast reads share_success.
        ShareSDK.completeNext(Collections.<String, String>emptyMap());
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageAddsAFavouriteThroughTheAndroidInterfaceAndHearsTheResult() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        // url_path holds only a host and path; the assert below shows the screen loading it over
        // http.
        WebView page = page(BaseWebViewActivity.class, new Intent().putExtra("url_path", "m.travelapp.example/activity/summer"));
        assertEquals("http://m.travelapp.example/activity/summer?platform=app", shadowOf(page).getLastLoadedUrl());
        // The interface object's class is not visible to the test, so its methods are found and
        // called by reflection.
        Object android = shadowOf(page).getJavascriptInterface("android");
        // collectProductResult is called first with the name of the page function to receive the
        // result. The answer to userCollectProduct is then loaded as a javascript:onCollected('…')
        // URL.
        android.getClass().getMethod("collectProductResult", String.class).invoke(android, "onCollected");
        android.getClass().getMethod("userCollectProduct", String.class).invoke(android, "{\"product_id\":\"101\",\"type\":\"0\"}");
        ServerHarness.runUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onCollected("));
        // The regex strips the javascript:onCollected(' prefix and the closing ') so the JSON
        // argument can be parsed. msg is dropped before comparing, which leaves code 0 and the
        // type that was sent.
        assertEquals("{\"code\":\"0\",\"type\":\"0\"}", JSON.parseObject(shadowOf(page).getLastLoadedUrl()
                .replaceAll("^javascript:onCollected\\('|'\\)$", "")).fluentRemove("msg").toJSONString());
    }

    @Test
    @Config(shadows = ShadowLaidOutWebView.class)
    public void theInvitePageMakesAPosterThatIsSavedToTheAlbum() throws Exception {
        InviteFriendActivity invite = AppLaunch.screen(InviteFriendActivity.class,
                new Intent().putExtra("url", "https://m.travelapp.example/invite_friend"));
        WebView page = invite.findViewById(R.id.webview);
        // The invite URL gets platform=app followed by further parameters, so only the prefix is
        // checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.travelapp.example/invite_friend?platform=app&"));
        // jumpSharedView with type 1 starts the poster screen, and the poster page loads the
        // localUrl exactly as given.
        WebPage.call(page, "jumpSharedView", "{\"type\":\"1\",\"localUrl\":\"https://m.travelapp.example/invite_friend/poster\"}");
        InviteFriendPosterActivity poster = AppLaunch.started();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WebView posterPage = poster.findViewById(R.id.webview);
        assertEquals("https://m.travelapp.example/invite_friend/poster", shadowOf(posterPage).getLastLoadedUrl());

        poster.findViewById(R.id.share).performClick();
        // Save from the share dialog writes the poster as an image file and shows
        // save_album_success.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(invite.getString(R.string.save_album_success), ShadowToast.getTextOfLatestToast());
        // The image lands in a Tours folder under the public Pictures directory. Exactly one
        // non-empty file is expected there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tours").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void theNewcomerOfferHandsItsSiteTheTokenKeepsTheGiftAndOpensTheCoupons() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        // The tours.api.base system property holds the server's base URL. Paths are appended to it
        // directly, so it ends with a slash.
        String offer = System.getProperty("tours.api.base") + "activity/newcomer";
        WebView page = page(NewcomerOfferActivity.class, new Intent().putExtra("url", offer));
        // The newcomer screen inserts /app before the query, and further parameters follow
        // platform=app.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(offer + "/app?platform=app&"));
        WebPage.call(page, "getUserToken", "");
        // getUserToken is answered by evaluating script that contains the logged-in token.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(UserSessionStore.getToken()));
        WebPage.call(page, "userObtainNewcomerGiftSuccessful", "");
        assertTrue(Prefs.getBoolean("user_gift_success", false));
        WebPage.call(page, "jumpCouponsListView", "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPageOffTheMobileSiteGetsNoToken() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        // The same screen opened on another host.
        WebView page = page(NewcomerOfferActivity.class, new Intent().putExtra("url", "https://ads.example.net/newcomer"));
        WebPage.call(page, "getUserToken", "");
        // String.valueOf turns a null last script, when nothing was evaluated, into the text
        // "null" so that contains can run.
        assertFalse(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(UserSessionStore.getToken()));
    }

    @Test
    public void theCouponCodePageGetsTheTokenAndSendsTheUserToTheirCoupons() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        // The currency and language set here appear in the loaded query. tearDown puts back the
        // values saved in setUp.
        CurrencyPrefs.setCurrency("EUR");
        LanguagePrefs.setLanguage("en");
        CouponCodeActivity code = AppLaunch.screen(CouponCodeActivity.class, new Intent());
        WebView page = code.findViewById(R.id.webview);
        // Unlike the other screens, this one adds language, currency, app_version and phone_type
        // after platform=app.
        assertEquals(System.getProperty("tours.api.base") + "personal/exchange_discount?platform=app&language=en&currency=EUR"
                + "&app_version=2.4.2&phone_type=android", shadowOf(page).getLastLoadedUrl());
        // The token reaches the page through evaluated script without the page asking for it.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(UserSessionStore.getToken()));
        WebPage.call(page, "jumpCouponsListView", "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the coupon list also finishes the coupon code screen.
        assertTrue(code.isFinishing());
    }

    @Test
    public void theNewcomerGiftReachesTheHomeScreen() throws Exception {
        MainActivity main = AppLaunch.launcher();
        AppLaunch.homeList(main);
        // rl_new_user starts NewComerEnjoyActivity.
        main.findViewById(R.id.rl_new_user).performClick();
        NewComerEnjoyActivity gifts = AppLaunch.started();
        // Reporting the gift from that page changes the home screen underneath it: the red pocket
        // image is hidden and the old-user activity image shows.
        WebPage.call(gifts.findViewById(R.id.webview), "userObtainNewcomerGiftSuccessful", "");
        assertEquals(View.GONE, main.findViewById(R.id.iv_red_pocket).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_old_user_activity).getVisibility());
    }

    @Test
    public void theWebScreenHandsTheTokenOnlyToPagesOnTheMobileSite() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        String token = UserSessionStore.getToken();
        WebView banner = page(BaseWebViewActivity.class, new Intent().putExtra("url", "https://ads.example.net/summer-sale"));
        askTheAndroidInterfaceForTheToken(banner);
        // On the ad host the token request loads nothing, so the last loaded URL is still the page
        // itself.
        assertEquals("https://ads.example.net/summer-sale?platform=app", shadowOf(banner).getLastLoadedUrl());

        // A second screen is opened on the site under tours.api.base, where the same request is
        // answered with an onToken call.
        WebView site = AppLaunch.open(BaseWebViewActivity.class, new Intent()
                .putExtra("url", System.getProperty("tours.api.base") + "activity/summer")).findViewById(R.id.webview);
        askTheAndroidInterfaceForTheToken(site);
        assertEquals("javascript:onToken('" + token + "')", shadowOf(site).getLastLoadedUrl());
        // After the same view moves off the site, the next request again loads nothing. A token
        // given once is therefore not given after the page moves.
        site.loadUrl("https://ads.example.net/partner");
        askTheAndroidInterfaceForTheToken(site);
        assertEquals("https://ads.example.net/partner", shadowOf(site).getLastLoadedUrl());
    }

    @Test
    public void theNewcomerPageGivesNoTokenToAPageItLinksToOffTheSite() throws Exception {
        NewComerEnjoyActivity gifts = AppLaunch.screen(NewComerEnjoyActivity.class, new Intent());
        WebView page = gifts.findViewById(R.id.webview);
        // The login happens after the screen opened. The view is then moved to another host before
        // the screen is paused and resumed and the bridge is asked.
        ServerHarness.logIn("ann@example.com", "secret1");
        String token = UserSessionStore.getToken();
        page.loadUrl("https://ads.example.net/newcomer");
        leaveAndComeBack(gifts);
        askTheBridge(page, "getUserToken");
        assertFalse(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(token));

        // Back on the site under tours.api.base, the same bridge call returns script that contains
        // the token.
        page.loadUrl(System.getProperty("tours.api.base") + "activity/new");
        askTheBridge(page, "getUserToken");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(token));
    }

    @Test
    public void thePaymentPageIsGivenTheTokenOnItsOwnSiteOnly() throws Exception {
        // The payment URL already carries its own query, including platform=app.
        String payment = "https://payment.travel.example/app/appPay?order_id=7&platform=app";
        BaseJsBridgeWebViewActivity pay = AppLaunch.screen(BaseJsBridgeWebViewActivity.class,
                new Intent().putExtra("url", payment).putExtra("payType", 3).putExtra("order_id", "7"));
        WebView page = pay.findViewById(R.id.webview);
        ServerHarness.logIn("ann@example.com", "secret1");
        String token = UserSessionStore.getToken();
        // After moving to the bank host and then pausing and resuming, no evaluated script holds
        // the token. Returning to the payment URL and resuming again does produce one.
        page.loadUrl("https://bank.example.net/verify");
        leaveAndComeBack(pay);
        assertFalse(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(token));

        page.loadUrl(payment);
        leaveAndComeBack(pay);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(token));
    }

    @Test
    public void aPayScreenOpenedOffThePaymentSiteOrOverPlainHttpGivesNoToken() throws Exception {
        ServerHarness.logIn("ann@example.com", "secret1");
        String token = UserSessionStore.getToken();
        // There are two launches: https on another host, and the payment host over plain http.
        // Neither is given the token after a pause and resume.
        for (String opened : new String[]{"https://ads.example.net/pay", "http://payment.travel.example/app/appPay?order_id=7"}) {
            BaseJsBridgeWebViewActivity pay = AppLaunch.open(BaseJsBridgeWebViewActivity.class,
                    new Intent().putExtra("url", opened).putExtra("payType", 3).putExtra("order_id", "7"));
            WebView page = pay.findViewById(R.id.webview);
            leaveAndComeBack(pay);
            assertFalse(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(token));
        }
    }

    @Test
    public void sharingThePosterBeforeItsPageHasLoadedShowsNothingYet() throws Exception {
        InviteFriendPosterActivity poster = AppLaunch.screen(InviteFriendPosterActivity.class,
                new Intent().putExtra("url", "https://m.travelapp.example/invite_friend/poster"));
        // Share tapped before the poster page has loaded shows no dialog and leaves the screen
        // open.
        poster.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(poster.isFinishing());
    }

    @Test
    public void closingTheServicePageBeforeItsLinkArrivesIsNoCrash() throws Exception {
        AppLaunch.ready();
        ActivityController<FragmentHost> host = Robolectric.buildActivity(FragmentHost.class).setup();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        CustomerServiceFragment service = new CustomerServiceFragment();
        // The fragment is added and at once removed. settle then lets whatever it started finish,
        // and the host must still be running.
        fragments.beginTransaction().add(android.R.id.content, service).commitNow();
        fragments.beginTransaction().remove(service).commitNow();
        AppLaunch.settle();
        assertFalse(host.get().isFinishing());
        host.pause().stop().destroy();
    }

    /** The user leaves the screen for another app and comes back to it. */
    private static void leaveAndComeBack(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Instrumentation calls onPause and onResume directly, with no stop in between, and the
        // looper is idled so work posted by onResume runs.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a page does to get the token through the "android" interface: its answer is loaded as a javascript: URL. */
    private static void askTheAndroidInterfaceForTheToken(WebView page) throws Exception {
        Object android = shadowOf(page).getJavascriptInterface("android");
        // onToken is the name of the page function the answer is loaded into.
        android.getClass().getMethod("obtainUserToken", String.class).invoke(android, "onToken");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As WebPage.call, but the page waits for an answer, which the bridge hands back to it. */
    private static void askTheBridge(WebView page, String handler) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("NativeBridge");
        // send takes the handler name, the data and a callback id. setAccessible lets reflection
        // call it even when its class is not public.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // js_1 is the callback id that the bridge's answer carries when it is handed back to the
        // page.
        send.invoke(bridge, handler, "", "js_1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view of the screen started with the intent. */
    private static WebView page(Class<? extends Activity> screen, Intent intent) {
        return AppLaunch.screen(screen, intent).findViewById(R.id.webview);
    }

    static void route(String path) {
        // The group callback maps the path to Target as an activity route. The group is the path's
        // first segment: "/order/detial".split("/") gives "", "order" and "detial", so the group
        // is "order".
        ARouter.getInstance().addRouteGroup(routes -> routes.put(path,
                RouteMeta.build(RouteType.ACTIVITY, Target.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE)));
    }
}
