/*
 * Each test launches the main screen, then drives the account screens as a user would. via taps a
 * view and builds the screen whose intent the app started, and type sets a field's text.
 * typeSentCode asks for a code and types the one the server recorded, and ServerHarness.runUntil
 * runs until a condition holds. Results are checked on the screens, through toasts and
 * UserSessionStore, or by calling TourApi directly.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.server.AuthEndpoints;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

import unnamed.ApiCallback;
import unnamed.MessageEvent;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up, in and a forgotten password, from the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public final TestRule app = AppLaunch.rule();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        UserSessionStore.savePlatform("");
        // main is kept so the Mine tab and its header can still be read after other screens close.
        main = AppLaunch.launcher();
    }

    @Test
    public void aPhoneRegistersWithItsCodeThenSetsAPassword() {
        PhoneRegisterActivity register = via(loginFromTheMineTab(), R.id.tv_go_register, PhoneRegisterActivity.class);
        CountrySelectActivity countries = via(register, R.id.tv_country_id, CountrySelectActivity.class);
        // The code takes the indexable layout's first child as its list.
        RecyclerView list = (RecyclerView) ((ViewGroup) countries.findViewById(R.id.indexableLayout)).getChildAt(0);
        // The countries come from the server; more than six rows must arrive so that index 6
        // exists.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() > 6);
        // Idling lets the list lay out its rows, since getChildAt reads laid-out rows, not adapter
        // items.
        shadowOf(Looper.getMainLooper()).idle();
        // sorted by letter: Australia, China, Canada, France, Germany, Hong Kong, Japan, ...
        assertEquals("Japan", ((TextView) list.getChildAt(6).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+81", ((TextView) list.getChildAt(6).findViewById(R.id.tv_telcode)).getText().toString());
        // Tapping a country finishes the picker with that country as its result.
        list.getChildAt(6).performClick();
        assertTrue(countries.isFinishing());
        // The result is not passed back on its own here; receiveResult hands the picker's code and
        // intent to the register screen's onActivityResult.
        shadowOf(register).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+81", ((TextView) register.findViewById(R.id.tv_country_id)).getText().toString());
        type(register, R.id.et_phone_num, "9012345678");
        // Codes are recorded per account and scene. A phone account is the calling code without
        // "+", a dash, then the number.
        typeSentCode(register, R.id.tv_get_code, R.id.et_validate_code, "81-9012345678", "register");
        TextView getCode = register.findViewById(R.id.tv_get_code);
        // The timer's first tick rounds its remaining time up, so it shows "60s" and disables the
        // button.
        ServerHarness.runUntil(() -> "60s".contentEquals(getCode.getText()));
        assertFalse(getCode.isEnabled());
        // idleFor moves the main looper's clock forward, so one second later the label reads
        // "59s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
        // Sixty more seconds pass the end of the countdown, so onFinish puts the label back and
        // enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.accounts_get_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // With the code typed, next registers the phone and leaves the user logged in.
        register.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(register::isFinishing);
        assertTrue(UserSessionStore.isLoggedIn());

        PasswordSetActivity password = next(PasswordSetActivity.class);
        // "short" has five letters and no digit, so confirm stays disabled.
        type(password, R.id.et_password, "short");
        assertFalse(password.findViewById(R.id.btn_confirm).isEnabled());
        // "phone2pass" has ten characters, with letters and a digit.
        type(password, R.id.et_password, "phone2pass");
        password.findViewById(R.id.btn_confirm).performClick();
        ServerHarness.runUntil(password::isFinishing);
        // A fresh password login through the API shows that the password reached the server.
        assertNotNull(logIn("81-9012345678", "phone2pass"));
    }

    @Test
    public void aPhoneAndItsCodeLogInAndTheMineTabShowsTheUser() {
        PhoneLoginActivity login = loginFromTheMineTab();
        type(login, R.id.et_phone_num, "13800000001");
        // The account key starts with 86, the calling code the login screen uses when no country
        // is picked.
        typeSentCode(login, R.id.tv_get_code, R.id.et_validate_code, "86-13800000001", "validate");
        login.findViewById(R.id.btn_login).performClick();
        ServerHarness.runUntil(login::isFinishing);
        showsTheUser("Ann");
    }

    @Test
    public void aLoginFromTheCalendarTakesTheUserBackToBooking() {
        // The calendar needs a product; BookingTest.product supplies it.
        CalenderPriceRoomActivity calendar = AppLaunch.open(CalenderPriceRoomActivity.class, new Intent().putExtra("product", BookingTest.product()));
        // The loading error view is gone once the calendar's data has loaded.
        ServerHarness.runUntil(() -> calendar.findViewById(R.id.loading_error_view).getVisibility() == View.GONE);
        // While logged out, the calendar's next button opens the phone login.
        PhoneLoginActivity login = via(calendar, R.id.btn_next, PhoneLoginActivity.class);
        type(login, R.id.et_phone_num, "13800000001");
        typeSentCode(login, R.id.tv_get_code, R.id.et_validate_code, "86-13800000001", "validate");
        login.findViewById(R.id.btn_login).performClick();
        ServerHarness.runUntil(login::isFinishing);
        // Back on the calendar, the button shows calendar_next again, so booking can go on.
        assertEquals(calendar.getString(R.string.calendar_next), ((TextView) calendar.findViewById(R.id.btn_next)).getText().toString());
    }

    @Test
    public void anAccountAndItsPasswordLogInAndTheMineTabShowsTheUser() {
        AccountLoginActivity login = via(loginFromTheMineTab(), R.id.tv_account_login, AccountLoginActivity.class);
        type(login, R.id.et_acount, "ann@example.com");
        type(login, R.id.et_password, "secret1");
        EditText password = login.findViewById(R.id.et_password);
        // The eye toggle swaps the transformation method so the password shows as plain text.
        login.findViewById(R.id.iv_visibility).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.btn_login).performClick();
        ServerHarness.runUntil(login::isFinishing);
        showsTheUser("Ann");
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedWithTheServersMessage() {
        PhoneLoginActivity login = loginFromTheMineTab();
        type(login, R.id.et_phone_num, "13800000001");
        type(login, R.id.et_validate_code, "12345");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(false);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.toast_login_protocol), ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The second toast is the server's refusal of the wrong code; the first was the agreement
        // toast.
        ServerHarness.runUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Login failed: wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        AccountLoginActivity account = via(login, R.id.tv_account_login, AccountLoginActivity.class);
        type(account, R.id.et_acount, "ann@example.com");
        type(account, R.id.et_password, "secret2");
        account.findViewById(R.id.btn_login).performClick();
        // A third toast follows, for the wrong password.
        ServerHarness.runUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Login failed: wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());
        // Neither refused login stored a session.
        assertFalse(UserSessionStore.isLoggedIn());
    }

    @Test
    public void aNewThirdPartyUserBindsAPhoneThenSignsInQuickly() {
        // ShareSDK.completeNext makes the next third-party authorization succeed with these
        // fields. This user is not bound yet, so the WeChat button leads to the bind screen.
        Map<String, String> wechat = new HashMap<>();
        wechat.put("token", "wx-token");
        wechat.put("userID", "wx-open-1");
        wechat.put("unionid", "wx-union-1");
        wechat.put("nickname", "Wei");
        wechat.put("icon", "https://assets.travelapp.example/face/wx.png");
        ShareSDK.completeNext(wechat);
        ThirdLoginBindActivity bind = via(loginFromTheMineTab(), R.id.ll_wechat_login, ThirdLoginBindActivity.class);
        // The nickname from the authorization is shown on the bind screen.
        assertEquals("Wei", ((TextView) bind.findViewById(R.id.tv_user_name)).getText().toString());
        type(bind, R.id.et_phone_num, "13800000004");
        typeSentCode(bind, R.id.tv_get_code, R.id.et_validate_code, "86-13800000004", "validate");
        bind.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(bind::isFinishing);
        // Binding records which third-party platform signed in.
        assertEquals("wechat", UserSessionStore.getPlatform());
        // The new account has no name yet, so the Mine tab shows its fallback text.
        showsTheUser(main.getString(R.string.fragment_mine_no_name));

        // Logs out: the token is cleared and the logout event tells the screens, while the stored
        // platform stays.
        UserSessionStore.clearToken();
        EventBus.getDefault().post(new MessageEvent("user_logout"));
        // With a platform stored, the header now opens the quick third-party login instead of the
        // phone login.
        ThirdFastLoginActivity fast = via(main, R.id.rl_user_info, ThirdFastLoginActivity.class);
        // Queued again, for this second authorization.
        ShareSDK.completeNext(wechat);
        fast.findViewById(R.id.btn_third_login).performClick();
        ServerHarness.runUntil(fast::isFinishing);
        showsTheUser(main.getString(R.string.fragment_mine_no_name));
    }

    @Test
    public void aThirdPartyUserBindsAPhoneOfAnotherCountryWithTheCodeSentToIt() {
        Map<String, String> wechat = new HashMap<>();
        wechat.put("token", "wx-token");
        wechat.put("userID", "wx-open-2");
        wechat.put("unionid", "wx-union-2");
        wechat.put("nickname", "Ken");
        ShareSDK.completeNext(wechat);
        ThirdLoginBindActivity bind = via(loginFromTheMineTab(), R.id.ll_wechat_login, ThirdLoginBindActivity.class);
        CountrySelectActivity countries = via(bind, R.id.tv_country_id, CountrySelectActivity.class);
        RecyclerView list = (RecyclerView) ((ViewGroup) countries.findViewById(R.id.indexableLayout)).getChildAt(0);
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() > 6);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 6 is the same country as in the register test, which gives +81.
        list.getChildAt(6).performClick();
        shadowOf(bind).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+81", ((TextView) bind.findViewById(R.id.tv_country_id)).getText().toString());
        type(bind, R.id.et_phone_num, "9012345679");
        typeSentCode(bind, R.id.tv_get_code, R.id.et_validate_code, "81-9012345679", "validate");
        bind.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(bind::isFinishing);
        assertEquals("wechat", UserSessionStore.getPlatform());
        // A one-element array lets the callback hand its answer out of the anonymous class.
        String[] phone = new String[1];
        // The profile is read with the session the bind left behind. Its phone is joined the way a
        // code key is, to show the number was bound under +81.
        TourApi.getUserProfile(new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                phone[0] = data.tel_code + "-" + data.phone;
            }
        });
        ServerHarness.runUntil(() -> phone[0] != null);
        assertEquals("81-9012345679", phone[0]);
    }

    @Test
    public void aMailRegistersWithItsCodeAndPassword() {
        MailRegisterActivity register = via(via(loginFromTheMineTab(), R.id.tv_go_register, PhoneRegisterActivity.class),
                R.id.tv_mail_register, MailRegisterActivity.class);
        type(register, R.id.et_mail, "new@example.com");
        // A mail account's key is the address itself.
        typeSentCode(register, R.id.tv_get_code, R.id.et_validate_code, "new@example.com", "register");
        // Next leads on to the password screen, where setPassword finishes the sign-up.
        register.findViewById(R.id.btn_next).performClick();

        PasswordSetActivity password = setPassword("mail2pass");
        ServerHarness.runUntil(password::isFinishing);
        // Setting the password also closed the mail register screen.
        assertTrue(register.isFinishing());
        assertTrue(UserSessionStore.isLoggedIn());
        assertNotNull(logIn("new@example.com", "mail2pass"));
    }

    @Test
    public void aForgottenPasswordIsResetByMailAndTheNewOneLogsIn() {
        // Sets up the account to reset. A register code is sent; only once that succeeds,
        // loginByCode with that code and the old password creates the account.
        String[] sent = new String[1];
        TourApi.sendEmailCode("reset@example.com", "register", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                TourApi.loginByCode("reset@example.com", "old2pass", AuthEndpoints.sentCode("reset@example.com", "register"),
                        new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String registered) {
                                sent[0] = registered;
                            }
                        });
            }
        });
        // Waits for the second call's answer, so the account exists before the screens start.
        ServerHarness.runUntil(() -> sent[0] != null);

        ResetPasswordActivity reset = via(via(loginFromTheMineTab(), R.id.tv_account_login, AccountLoginActivity.class),
                R.id.tv_forget_password, ResetPasswordActivity.class);
        // tv_change switches the screen to the mail form, and its label then offers phone again.
        reset.findViewById(R.id.tv_change).performClick();
        assertEquals("Verify by phone", ((TextView) reset.findViewById(R.id.tv_change)).getText().toString());
        type(reset, R.id.et_mail, "reset@example.com");
        // The mail form has its own button and field, both ending in _2, and the code's scene is
        // resetPassword.
        typeSentCode(reset, R.id.tv_get_code_2, R.id.et_validate_code_2, "reset@example.com", "resetPassword");
        reset.findViewById(R.id.btn_next).performClick();

        setPassword("new2pass");
        // After the reset the app opens the account login.
        AccountLoginActivity login = next(AccountLoginActivity.class);
        type(login, R.id.et_acount, "reset@example.com");
        type(login, R.id.et_password, "new2pass");
        login.findViewById(R.id.btn_login).performClick();
        ServerHarness.runUntil(login::isFinishing);
        showsTheUser(main.getString(R.string.fragment_mine_no_name));
        // The old password is refused, and logIn returns the server's message.
        assertEquals("wrong account or password", logIn("reset@example.com", "old2pass"));
    }

    /** Taps the view, then the screen it opened. */
    private <T extends Activity> T via(Activity screen, int view, Class<T> opens) {
        screen.findViewById(view).performClick();
        return next(opens);
    }

    /** The screen the app started last, built from the intent ARouter made for it. */
    private <T extends Activity> T next(Class<T> screen) {
        // peek leaves the intent queued; get then takes it off, so the next call waits for a newer
        // one.
        ServerHarness.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the app opened a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppLaunch.open(screen, intent);
    }

    /** Opens the login from the Mine tab's header, as a logged-out user does. */
    private PhoneLoginActivity loginFromTheMineTab() {
        // Tab 3 is the Mine tab; while logged out, its header opens the phone login.
        main.selectTab(3);
        return via(main, R.id.rl_user_info, PhoneLoginActivity.class);
    }

    /** Runs until the Mine tab shows the user's name. */
    private void showsTheUser(String name) {
        TextView shown = main.findViewById(R.id.tv_user_name);
        ServerHarness.runUntil(() -> name.contentEquals(shown.getText()));
    }

    /** Asks for a code with the button, then types the code the server sent. */
    private static void typeSentCode(Activity screen, int button, int field, String account, String scene) {
        screen.findViewById(button).performClick();
        // sentCode is null until the server has recorded a code for that account and scene.
        ServerHarness.runUntil(() -> AuthEndpoints.sentCode(account, scene) != null);
        type(screen, field, AuthEndpoints.sentCode(account, scene));
    }

    /** Types the password on the password screen the app opened and confirms it. */
    private PasswordSetActivity setPassword(String text) {
        PasswordSetActivity password = next(PasswordSetActivity.class);
        type(password, R.id.et_password, text);
        password.findViewById(R.id.btn_confirm).performClick();
        return password;
    }

    /**
     * setText replaces the whole text and runs the field's text watchers, as typing would, so
     * screens that watch the field react to it.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The token of a password login, or the server's message when it is refused. */
    private static String logIn(String account, String password) {
        // A one-element array, so the callbacks can store the answer.
        String[] answer = new String[1];
        TourApi.loginByPassword(account, password, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = JSON.parseObject(data).getString("token");
            }

            @Override
            public void onFailure(HttpException e) {
                // A refused login stores the exception's message, so the result is never null once
                // either callback has run.
                answer[0] = e.getMessage();
            }
        });
        // Runs until either callback has answered.
        ServerHarness.runUntil(() -> answer[0] != null);
        return answer[0];
    }
}
