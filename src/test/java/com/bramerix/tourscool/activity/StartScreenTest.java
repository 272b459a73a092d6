/*
 * Drives the app's main screen under Robolectric. Each test starts the launcher activity through
 * AppLaunch, acts on its views by clicking, scrolling or selecting tabs, then polls
 * ServerHarness.runUntil until the UI that depends on server replies reaches the expected state.
 * State that must be in place before the activity starts is written first: the first-start flag
 * through Prefs, a token through UserSessionStore, or a login through ServerHarness. One test also
 * swaps the process-wide default ResponseCache and restores it. Steps that read RecyclerView rows
 * by index first idle the main looper, so that those rows exist as laid-out children.
 */
package com.bramerix.tourscool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.fragment.MineFragment;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.view.AppUpdateDialog;
import com.bramerix.tourscool.view.PrivacyPolicyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdDialog;
import unnamed.Prefs;
import unnamed.ServicePhoneManager;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Rule
    public final TestRule app = AppLaunch.rule();

    @Test
    public void theHomeListLoadsItsNextPageWhenPulledUpAtItsEnd() throws Exception {
        MainActivity main = AppLaunch.launcher();
        RecyclerView list = AppLaunch.homeList(main);
        // The first page gives 11 items. After one pull-up the count must reach 13, so the next
        // page adds two.
        assertEquals(11, list.getAdapter().getItemCount());
        // Position 10 is the last of the 11 items. Scrolling there and idling the looper lays the
        // list out at its end before the pull-up is sent.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        AppLaunch.pullUp(main.findViewById(R.id.innerRefresh));
        // The page arrives asynchronously, so the count is polled rather than asserted at once.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aNavItemOpensTheListOfItsLink() throws Exception {
        MainActivity main = AppLaunch.launcher();
        // The returned list is not used here. The call only comes before the menu click.
        AppLaunch.homeList(main);
        ((RecyclerView) main.findViewById(R.id.rv_menu)).getChildAt(0).performClick();
        // AppLaunch.started is typed by the assignment, so the test fails with a cast error if the
        // click opened another screen.
        TourListActivity list = AppLaunch.started();
        assertEquals("Tours", list.title);
        RecyclerView tours = list.findViewById(R.id.tour_list);
        ServerHarness.runUntil(() -> tours.getAdapter().getItemCount() == 4);
    }

    @Test
    public void theFirstStartAsksForConsentThenOffersTheUpdateAndTheNewcomerAd() throws Exception {
        // Set before launch, so the activity sees a first start and shows the consent dialog.
        Prefs.putBoolean("is_first_start", true);
        AppLaunch.launcher();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_agree).performClick();
        // The default passed here is true, so the check passes only if agreeing actually stored
        // false.
        assertFalse(Prefs.getBoolean("is_first_start", true));

        // The update dialog appears only after a server reply, so the latest dialog is polled
        // until it is an AppUpdateDialog.
        ServerHarness.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        AppUpdateDialog update = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("V2.5.0", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        update.getCloseButton().performClick();
        // Both conditions are needed: the ad dialog must be the latest one created and must also
        // be on screen.
        ServerHarness.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusingConsentClosesTheAppAndAsksAgainNextTime() throws Exception {
        Prefs.putBoolean("is_first_start", true);
        MainActivity main = AppLaunch.launcher();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_disagree).performClick();
        assertTrue(main.isFinishing());
        // The default passed here is false, so the check proves the flag is still stored as true
        // and consent will be asked again.
        assertTrue(Prefs.getBoolean("is_first_start", false));
    }

    @Test
    public void aServicePhoneIsDialledFromTheHomeTab() throws Exception {
        MainActivity main = AppLaunch.launcher();
        // Waits until the phone list has been fetched, so the dialog the icon opens has rows to
        // tap.
        ServerHarness.runUntil(() -> ServicePhoneManager.getInstance().getPhones() != null);
        main.findViewById(R.id.iv_phone_icon).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        // Idling lays out the dialog's rows; getChildAt(1) would return null before that.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) phones.findViewById(R.id.rv_phone_list)).getChildAt(1).performClick();
        // Reads the dial intent from the main activity's queue of started activities.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1888-600-8000", dial.getDataString());
        // Tapping a number both starts the dial and dismisses the dialog.
        assertFalse(phones.isShowing());
    }

    @Test
    public void theServiceTabSendsALoggedOutUserToTheLogin() throws Exception {
        MainActivity main = AppLaunch.launcher();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_kf);
        // With no user logged in, the pager is expected on page 3. The logged-in test below
        // expects page 2 for the same item.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        // The login screen is looked up in the application's queue of started activities, not the
        // activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theServiceTabShowsALoggedInUserTheChat() throws Exception {
        // Logs in before the launch, so the activity starts with a session.
        logIn();
        MainActivity main = AppLaunch.launcher();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_kf);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        WebView chat = main.findViewById(R.id.webview);
        // The web view loads its address after a server round trip, so the last loaded address is
        // polled until it is non-null.
        ServerHarness.runUntil(() -> shadowOf(chat).getLastLoadedUrl() != null);
        // The full chat address, query included, must match exactly.
        assertEquals("https://tb.53kf.com/code/app/stand-in/6?device=android&header=none", shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void theMineTabShowsTheProfileOfALoggedInUser() throws Exception {
        logIn();
        MainActivity main = AppLaunch.launcher();
        // Index 3 is the mine tab. The same index picks its fragment in the test below.
        main.selectTab(3);
        TextView name = main.findViewById(R.id.tv_user_name);
        ServerHarness.runUntil(() -> "Ann".contentEquals(name.getText()));
        assertEquals("1200", ((TextView) main.findViewById(R.id.tv_mili)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_coupon)).getText().toString());
        // The unpaid-order dot depends on a second reply that arrives after the profile, so it
        // gets its own wait.
        ServerHarness.runUntil(() -> main.findViewById(R.id.iv_order_unpay_red_point).getVisibility() == View.VISIBLE);
        // The check row is hidden for a logged-in user. The 700 test below expects it to be
        // visible.
        assertEquals(View.GONE, main.findViewById(R.id.ll_check).getVisibility());
    }

    @Test
    public void theMineTabStaysLoggedOutWhenTheServerAnswers700() throws Exception {
        // A token is stored before launch, so the mine tab asks the server for the profile, and
        // the server answers 700.
        UserSessionStore.saveToken("expired");
        MainActivity main = AppLaunch.launcher();
        main.selectTab(3);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(3);
        // Reads the fragment's private autoLoad field by reflection. It turning false is the
        // test's sign that the failed load has finished.
        ServerHarness.runUntil(() -> !(Boolean) ReflectionHelpers.getField(mine, "autoLoad"));
        // After the 700 answer the name field still shows the login prompt, and the discount row
        // stays hidden.
        assertEquals(main.getString(R.string.login_register), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_check).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_discount).getVisibility());
    }

    @Test
    public void theDestinationTabListsThePagesAndSwitchesTheRightSide() throws Exception {
        View tab = AppLaunch.destinationTab(AppLaunch.launcher());
        RecyclerView pages = tab.findViewById(R.id.left_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row index 2 on the left is the Europe page. It is read only after idling, once rows are
        // laid out.
        assertEquals("Europe", ((TextView) pages.getChildAt(2).findViewById(R.id.tv_left)).getText().toString());
        RecyclerView home = tab.findViewById(R.id.home_list);
        RecyclerView right = tab.findViewById(R.id.right_list);
        // Before any page is chosen, the home list shows 4 items and the right-hand list is not
        // yet in play.
        assertEquals(4, home.getAdapter().getItemCount());

        // Choosing a page hides the home list and shows the right-hand list, whose first row holds
        // a titled nested list of routes.
        pages.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        RecyclerView routes = right.getChildAt(0).findViewById(R.id.rv_list);
        assertEquals("Routes", ((TextView) right.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Europe: Paris and around", ((TextView) routes.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aHomePageWhoseLoadFailedLoadsOnTheNextPull() throws Exception {
        MainActivity main = AppLaunch.launcher();
        RecyclerView list = AppLaunch.homeList(main);
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean failed = new AtomicBoolean();
        // Installs a process-wide ResponseCache. A URL connection that consults the default cache
        // takes a non-null CacheResponse in place of the network reply, so one reply can be made
        // to fail.
        ResponseCache.setDefault(new ResponseCache() {
            /** The connection of the first request for the home list's second page drops while its reply is read. */
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Only a request for the second home page is touched. String.valueOf turns a null
                // query into "null", so that case does not match. compareAndSet lets just the
                // first matching request fail and flips the flag read by the wait below.
                if (!uri.getPath().endsWith("products/home") || !String.valueOf(uri.getQuery()).contains("page=2")
                        || !failed.compareAndSet(false, true)) {
                    // Null means no cached entry, so every other request goes to the server as
                    // usual.
                    return null;
                }
                return new CacheResponse() {
                    @Override
                    public Map<String, List<String>> getHeaders() {
                        // The entry under the null key holds the status line, so the reply looks
                        // like a 200 until its body is read.
                        return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
                    }

                    @Override
                    public InputStream getBody() {
                        return new InputStream() {
                            @Override
                            public int read() throws IOException {
                                // Every read throws, so reading the body fails the way a reset
                                // connection would.
                                throw new IOException("connection reset");
                            }
                        };
                    }
                };
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null lets no reply be stored in this cache.
                return null;
            }
        });
        try {
            AppLaunch.pullUp(main.findViewById(R.id.innerRefresh));
            // Waits until the failing reply has been handed out, then lets the app finish handling
            // the error.
            ServerHarness.runUntil(failed::get);
            AppLaunch.settle();
        } finally {
            // Restored in finally, so the cache is removed even if a wait fails and does not reach
            // other tests.
            ResponseCache.setDefault(null);
        }
        // The failed load must leave the first 11 items in place. The next pull must then load the
        // same page, giving 13.
        assertEquals(11, list.getAdapter().getItemCount());
        AppLaunch.pullUp(main.findViewById(R.id.innerRefresh));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aCategoryWithNoToursEmptiesTheHomeList() throws Exception {
        MainActivity main = AppLaunch.launcher();
        RecyclerView list = AppLaunch.homeList(main);
        assertEquals(11, list.getAdapter().getItemCount());
        TabLayout categories = main.findViewById(R.id.top_tablayout);
        // Tab index 3 is the Cruises category. That category has no tours, so selecting it must
        // drop the list to 0 items.
        assertEquals("Cruises", categories.getTabAt(3).getText().toString());
        categories.getTabAt(3).select();
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Logs in with fixed credentials. Callers do this before launching the activity.
     */
    private static void logIn() {
        ServerHarness.logIn("ann@example.com", "secret1");
    }
}
