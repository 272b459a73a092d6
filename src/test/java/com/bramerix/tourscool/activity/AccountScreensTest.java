package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.server.AuthEndpoints;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.Prefs;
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
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ServerHarness.start();
        UserSessionStore.clearToken();
        Prefs.putBoolean("is_first_start", false);
        AppLaunch.launcher();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        AppLaunch.close();
    }

    @Test
    public void aPhoneRegistersWithItsCodeThenSetsAPassword() {
        PhoneRegisterActivity register = open(new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterActivity.class));
        type(register, R.id.et_phone_num, "13800000002");
        typeSentCode(register, R.id.tv_get_code, R.id.et_validate_code, "86-13800000002", "register");
        TextView getCode = register.findViewById(R.id.tv_get_code);
        ServerHarness.runUntil(() -> "60s".contentEquals(getCode.getText()));
        register.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(register::isFinishing);
        assertTrue(UserSessionStore.isLoggedIn());

        PasswordSetActivity password = next(PasswordSetActivity.class);
        type(password, R.id.et_password, "short");
        assertFalse(password.findViewById(R.id.btn_confirm).isEnabled());
        type(password, R.id.et_password, "phone2pass");
        password.findViewById(R.id.btn_confirm).performClick();
        ServerHarness.runUntil(password::isFinishing);
        assertNotNull(logIn("86-13800000002", "phone2pass"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        PhoneRegisterActivity register = open(new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterActivity.class));
        type(register, R.id.et_phone_num, "13800000003");
        register.findViewById(R.id.tv_get_code).performClick();
        ServerHarness.runUntil(() -> AuthEndpoints.sentCode("86-13800000003", "register") != null);
        type(register, R.id.et_validate_code, "000000".equals(AuthEndpoints.sentCode("86-13800000003", "register")) ? "111111" : "000000");
        register.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Registration failed: wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(UserSessionStore.isLoggedIn());
    }

    @Test
    public void aMailRegistersWithItsCodeAndPassword() {
        MailRegisterActivity register = open(new Intent(RuntimeEnvironment.getApplication(), MailRegisterActivity.class));
        type(register, R.id.et_mail, "new@example.com");
        typeSentCode(register, R.id.tv_get_code, R.id.et_validate_code, "new@example.com", "register");
        register.findViewById(R.id.btn_next).performClick();

        PasswordSetActivity password = setPassword("mail2pass");
        ServerHarness.runUntil(password::isFinishing);
        assertTrue(register.isFinishing());
        assertTrue(UserSessionStore.isLoggedIn());
        assertNotNull(logIn("new@example.com", "mail2pass"));
    }

    @Test
    public void aForgottenPasswordIsResetByMailAndTheNewOneLogsIn() {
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
        ServerHarness.runUntil(() -> sent[0] != null);

        ResetPasswordActivity reset = open(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        reset.findViewById(R.id.tv_change).performClick();
        assertEquals("Verify by phone", ((TextView) reset.findViewById(R.id.tv_change)).getText().toString());
        type(reset, R.id.et_mail, "reset@example.com");
        typeSentCode(reset, R.id.tv_get_code_2, R.id.et_validate_code_2, "reset@example.com", "resetPassword");
        reset.findViewById(R.id.btn_next).performClick();

        setPassword("new2pass");
        ServerHarness.runUntil(() -> !logIn("reset@example.com", "new2pass").startsWith("wrong"));
        assertEquals("wrong account or password", logIn("reset@example.com", "old2pass"));
    }

    /** Starts the screen the intent names, as the host would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            ActivityController<T> screen = Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the app started last, built from the intent ARouter made for it. */
    private <T extends Activity> T next(Class<T> screen) {
        ServerHarness.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Asks for a code with the button, then types the code the server sent. */
    private static void typeSentCode(Activity screen, int button, int field, String account, String scene) {
        screen.findViewById(button).performClick();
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

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The token of a password login, or the server's message when it is refused. */
    private static String logIn(String account, String password) {
        String[] answer = new String[1];
        TourApi.loginByPassword(account, password, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = JSON.parseObject(data).getString("token");
            }

            @Override
            public void onFailure(HttpException e) {
                answer[0] = e.getMessage();
            }
        });
        ServerHarness.runUntil(() -> answer[0] != null);
        return answer[0];
    }
}
