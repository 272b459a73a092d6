/*
 * Drives the settings screens behind the Mine tab through Robolectric against the server that
 * ServerHarness runs, opening each screen either by clicking through from MainActivity or directly
 * with AppLaunch.open and then waiting on ServerHarness.runUntil for the asynchronous outcome. To
 * check what the server really stored, three static helpers call TourApi directly: logIn returns a
 * fresh token, and failure returns the message a failing call ends in. Both rest on callback,
 * which writes a success into a one-element array and a failure into the shared static
 * lastFailure. tearDown puts back the language and currency prefs that two of the tests change.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.ApiCallback;
import unnamed.Prefs;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings reached from the Mine tab: security, cache, feedback, language, currency, points. */
@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {
    /**
     * Message of the most recent failed TourApi call made through callback; failure resets it to
     * null first, so a non-null value always belongs to the call being awaited.
     */
    private static String lastFailure;

    @Rule
    public final TestRule app = AppLaunch.rule();

    /**
     * Undoes what traditionalChineseRenamesTheTabs and yuanPricesTheHomeList change: language
     * index 0, the changed flag cleared, language zh-CN and currency USD. Without it, a later test
     * would start in the other language or price in yuan.
     */
    @After
    public void tearDown() {
        Prefs.putInt("save_language", 0);
        Prefs.putBoolean("language changed", false);
        unnamed.LanguagePrefs.setLanguage("zh-CN");
        unnamed.CurrencyPrefs.setCurrency("USD");
    }

    /**
     * Walks Mine tab → settings → account security → change password, so the test can check that a
     * successful change finishes the whole chain of screens, not just the last one.
     */
    @Test
    public void aChangedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        // The token must be stored before MainActivity launches, so the Mine tab opens as a
        // logged-in user.
        UserSessionStore.saveToken(logIn("secret1"));
        MainActivity main = AppLaunch.launcher();
        main.selectTab(3);
        main.findViewById(R.id.iv_setting).performClick();
        Activity settings = AppLaunch.started();
        settings.findViewById(R.id.rl_account).performClick();
        Activity security = AppLaunch.started();
        security.findViewById(R.id.rl_change_password).performClick();
        // The old password matches the one used to log in, and both new fields agree, so the
        // server accepts the change.
        Activity change = AppLaunch.started();
        ((EditText) change.findViewById(R.id.et_old_password)).setText("secret1");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("secret22");
        ((EditText) change.findViewById(R.id.et_new_password2)).setText("secret22");
        change.findViewById(R.id.btn_confirm).performClick();
        // The change screen finishing marks the end of the round trip; only after it are the
        // session and the screens behind it checked.
        ServerHarness.runUntil(change::isFinishing);
        assertFalse(UserSessionStore.isLoggedIn());
        assertTrue(security.isFinishing());
        assertTrue(settings.isFinishing());

        // Calls the server directly rather than through a screen, to show the old password is
        // really gone there and not merely cleared on the device.
        assertEquals("wrong account or password",
                failure(() -> TourApi.loginByPassword("ann@example.com", "secret1", callback(new String[1]))));
        assertTrue(logIn("secret22").length() > 0);
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheUserStaysLoggedIn() throws Exception {
        // Uses the same login as the other tests, so the only thing that is wrong below is the
        // current password typed in.
        UserSessionStore.saveToken(logIn("secret1"));
        Activity change = AppLaunch.open(ChangePasswordActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.et_old_password)).setText("wrong1");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("secret22");
        ((EditText) change.findViewById(R.id.et_new_password2)).setText("secret2");
        // The two new-password fields differ ("secret22" against "secret2"), so confirm stays
        // disabled; making them match on the next line is what enables it.
        assertFalse(change.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) change.findViewById(R.id.et_new_password2)).setText("secret22");
        change.findViewById(R.id.btn_confirm).performClick();
        // The server's refusal arrives only as a toast, so the wait polls the latest toast text;
        // the screen stays open and the token stays stored.
        ServerHarness.runUntil(() -> "the current password is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());
        assertNotNull(UserSessionStore.getToken());
    }

    @Test
    public void aUserWithoutPasswordSetsOneFromTheSecurityScreen() throws Exception {
        UserSessionStore.saveToken(logIn("secret1"));
        // Overrides the stored user info with is_password false, which is what makes the security
        // screen offer "set password" instead of "change password".
        UserSessionStore.saveUserInfo(JSON.parseObject("{\"is_password\":false}", UserInfo.class));
        Activity security = AppLaunch.open(MyAcountSettingActivity.class, new Intent());
        assertEquals(View.GONE, security.findViewById(R.id.rl_change_password).getVisibility());
        security.findViewById(R.id.rl_set_password).performClick();
        PasswordSetActivity password = AppLaunch.started();
        ((EditText) password.findViewById(R.id.et_password)).setText("secret33");
        password.findViewById(R.id.btn_confirm).performClick();
        ServerHarness.runUntil(password::isFinishing);
        // Logging in with the newly set password proves the server stored it.
        assertTrue(logIn("secret33").length() > 0);
    }

    /**
     * Writes a 300 KiB file (300 × 1024 = 307200 bytes) into the app's cache dir, so the size
     * label starts with "300" before clearing and reads "0K" after it.
     */
    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        Activity settings = AppLaunch.open(MySettingActivity.class, new Intent());
        TextView size = settings.findViewById(R.id.tv_clear_cache);
        assertTrue(size.getText().toString().startsWith("300"));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // Each poll advances the main looper by 100 ms, so a delayed update of the size label can
        // run while the test waits.
        ServerHarness.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "0K".contentEquals(size.getText());
        });
        // The file itself must be deleted, not just the label reset.
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.toast_clear_finish), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Text padded with spaces still enables send, and the server accepts it.
     */
    @Test
    public void feedbackIsSentOnlyWithText() throws Exception {
        Activity feedback = AppLaunch.open(MyFeedbackActivity.class, new Intent());
        View send = feedback.findViewById(R.id.btn_commit);
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  The map was slow  ");
        assertTrue(send.isEnabled());
        send.performClick();
        ServerHarness.runUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        // Submitting only spaces straight to the API brings back the server's own refusal message,
        // which the next test expects the screen to show.
        assertEquals("the feedback is empty", failure(() -> {
            String[] sent = new String[1];
            TourApi.submitFeedback("   ", callback(sent));
        }));
    }

    @Test
    public void refusedFeedbackShowsTheServersMessageAndStaysTyped() throws Exception {
        Activity feedback = AppLaunch.open(MyFeedbackActivity.class, new Intent());
        EditText content = feedback.findViewById(R.id.et_feedback);
        content.setText("   ");
        feedback.findViewById(R.id.btn_commit).performClick();
        // Ends the wait whichever way it goes, finished or toasted, so a screen that wrongly
        // finishes fails the assertions below instead of waiting forever.
        ServerHarness.runUntil(() -> feedback.isFinishing() || ShadowToast.shownToastCount() > 0);
        assertEquals("the feedback is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The spaces typed stay in the field after the refusal, so the user's text is not lost.
        assertEquals("   ", content.getText().toString());
    }

    @Test
    public void aboutUsOpensTheOfficialAccountScreen() throws Exception {
        Activity about = AppLaunch.open(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.rl_wechat).performClick();
        Activity wechat = AppLaunch.started();
        // The official-account screen is told apart by its title, which must equal the string
        // resource of the About row.
        assertEquals(about.getString(R.string.about_us_wechat), ((TextView) wechat.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void traditionalChineseRenamesTheTabs() throws Exception {
        // Sets the language prefs before MainActivity launches; with these values the home tab
        // still shows the simplified title checked below.
        Prefs.putBoolean("language changed", true);
        Prefs.putInt("save_language", 2);
        MainActivity main = AppLaunch.launcher();
        BottomNavigationView simplified = main.findViewById(R.id.navigation);
        assertEquals("首页", simplified.getMenu().findItem(R.id.navigation_home).getTitle().toString());
        main.selectTab(3);
        main.findViewById(R.id.ll_language).performClick();
        Activity language = AppLaunch.started();
        language.findViewById(R.id.rl_tw).performClick();
        // Advances the main looper by 500 ms so that the delayed restart after picking a language
        // gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The restart is only recorded as an intent, so it is taken from the application and
        // launched by hand to get the restarted MainActivity.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity again = AppLaunch.open(MainActivity.class, restart);
        BottomNavigationView tabs = again.findViewById(R.id.navigation);
        assertEquals("首頁", tabs.getMenu().findItem(R.id.navigation_home).getTitle().toString());
        // Both the tab title and the stored language code must change, not only one of them.
        assertEquals("zh-TW", unnamed.LanguagePrefs.getLanguage());
    }

    @Test
    public void yuanPricesTheHomeList() throws Exception {
        MainActivity main = AppLaunch.launcher();
        RecyclerView list = AppLaunch.homeList(main);
        // Row 1 of the home list shows 99 in dollars; after switching to yuan it must show 693,
        // that is 99 × 7.
        TextView price = list.getChildAt(1).findViewById(R.id.tv_price);
        assertEquals("99", price.getText().toString());
        main.selectTab(3);
        main.findViewById(R.id.ll_currency).performClick();
        Activity currency = AppLaunch.started();
        currency.findViewById(R.id.rl_cny).performClick();
        // Picking a currency finishes the currency screen at once, without waiting for the server.
        assertTrue(currency.isFinishing());
        ServerHarness.runUntil(() -> {
            // Looks up row 1 again on every poll, because re-pricing may rebind or recreate the
            // list's rows, and the row can be missing while that happens.
            TextView shown = list.getChildCount() > 1 ? list.getChildAt(1).findViewById(R.id.tv_price) : null;
            return shown != null && "693".contentEquals(shown.getText());
        });
    }

    @Test
    public void thePointsListShowsTheUsersHistory() throws Exception {
        UserSessionStore.saveToken(logIn("secret1"));
        MainActivity main = AppLaunch.launcher();
        main.selectTab(3);
        TextView points = main.findViewById(R.id.tv_mili);
        // The Mine tab's points total is loaded asynchronously; the wait ensures 1200 is shown
        // before the detail screen, which must show the same total.
        ServerHarness.runUntil(() -> "1200".contentEquals(points.getText()));
        main.findViewById(R.id.ll_mili).performClick();
        Activity integral = AppLaunch.started();
        assertEquals("1200", ((TextView) integral.findViewById(R.id.tv_total_integrel)).getText().toString());
        RecyclerView list = AppLaunch.recycler(integral.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 3);
        // The adapter may count three items before the rows are laid out; idling the looper lays
        // them out so getChildAt(2) exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Used on order 4999", ((TextView) list.getChildAt(2).findViewById(R.id.tv_comment)).getText().toString());
        // The third entry is the spending on order 4999, shown as a negative −100 against the 1200
        // total.
        assertEquals("-100", ((TextView) list.getChildAt(2).findViewById(R.id.tv_pending)).getText().toString());
    }

    /**
     * Logs in directly through TourApi and returns just the token field of the JSON the server
     * answers with. A failed login fills lastFailure, not the array, so the wait here only ends on
     * success.
     */
    private static String logIn(String password) {
        String[] token = new String[1];
        TourApi.loginByPassword("ann@example.com", password, callback(token));
        ServerHarness.runUntil(() -> token[0] != null);
        return JSON.parseObject(token[0]).getString("token");
    }

    /** The message of the failure the call ends in. */
    private static String failure(Runnable call) {
        // Cleared before the call, so a message left by an earlier call cannot end the wait at
        // once.
        lastFailure = null;
        call.run();
        ServerHarness.runUntil(() -> lastFailure != null);
        return lastFailure;
    }

    /**
     * Adapts TourApi callbacks to polling: a success writes into into[0] and a failure into
     * lastFailure. A null success becomes "" so that waits testing for non-null still end.
     */
    private static ApiCallback<String> callback(String[] into) {
        return new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                into[0] = data == null ? "" : data;
            }

            @Override
            public void onFailure(HttpException e) {
                lastFailure = e.getMessage();
            }
        };
    }
}
