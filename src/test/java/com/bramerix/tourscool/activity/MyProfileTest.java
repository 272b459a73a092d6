/*
 * Robolectric tests of the profile jobs, each run by a new user that signUp registers with a fresh
 * phone number. signUp gets a code from the server, checks it, and saves the returned token;
 * profile() reads the user's saved profile back from the server to check what was stored. Screens
 * that return a result are opened with the intent the calling screen sent, and the result is
 * handed back with receiveResult, since the tests open each screen themselves. Codes are read from
 * AuthEndpoints.sentCode, keyed by country code and phone, and platform logins are answered ahead
 * of time with ShareSDK.completeNext.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.server.AuthEndpoints;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.huantansheng.easyphotos.EasyPhotos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile jobs reached from the Mine tab, each by a newly signed-up user, and the new-user coupons. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * A static counter that keeps growing across the tests in the run, so each signUp gets its own
     * phone number and each binding gets its own WeChat ids.
     */
    private static int users;

    @Rule
    public final TestRule app = AppLaunch.rule();

    @Test
    public void theEditedNicknameGenderAndAvatarAreSavedAndShownOnTheMineTab() throws Exception {
        signUp();
        MainActivity main = AppLaunch.launcher();
        // Tab 3 is the Mine tab.
        main.selectTab(3);
        TextView name = main.findViewById(R.id.tv_user_name);
        // A new user has no nickname, so the placeholder shows until the profile has loaded.
        ServerHarness.runUntil(() -> main.getString(R.string.fragment_mine_no_name).contentEquals(name.getText()));
        main.findViewById(R.id.rl_user_info).performClick();
        Activity edit = AppLaunch.started();
        // The picture is queued for EasyPhotos before the avatar chooser is opened, so choosing
        // row 0 returns it.
        EasyPhotos.pickNext(photo().getPath());
        edit.findViewById(R.id.fv_avatar).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView rows = chooser.findViewById(R.id.content_list);
        rows.getAdapter().getView(0, null, rows).performClick();
        // The complete button is enabled again only after the avatar upload has finished.
        ServerHarness.runUntil(() -> edit.findViewById(R.id.complete).isEnabled());
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("Walker");
        edit.findViewById(R.id.rb_male).performClick();

        edit.findViewById(R.id.complete).performClick();
        ServerHarness.runUntil(edit::isFinishing);
        ServerHarness.runUntil(() -> "Walker".contentEquals(name.getText()));
        UserInfo saved = profile();
        // Choosing male is saved as "m", and the avatar as an uploaded address.
        assertEquals("m", saved.gender);
        assertTrue(saved.face, saved.face.startsWith("https://assets.travelapp.example/upload/"));
    }

    @Test
    public void thePhoneChangesWithTheCodeSentToIt() throws Exception {
        signUp();
        // The profile is stored locally so the edit screen has the user's data when it opens.
        UserSessionStore.saveUserInfo(profile());
        Activity edit = AppLaunch.open(UserInfoEditActivity.class, new Intent());
        edit.findViewById(R.id.tv_change_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the edit screen sent is kept, so that the reset screen's result can be
        // delivered back to it.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity reset = AppLaunch.open(ResetPhoneMailActivity.class, request);
        ((EditText) reset.findViewById(R.id.et_phone_num)).setText("13912345678");
        ((EditText) reset.findViewById(R.id.et_validate_code)).setText("000000");
        reset.findViewById(R.id.btn_next).performClick();
        // A code that was never sent is refused with this toast, and the screen stays open.
        ServerHarness.runUntil(() -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        reset.findViewById(R.id.tv_get_code).performClick();
        // The code is null until the server has sent one to this country-and-phone key.
        ServerHarness.runUntil(() -> AuthEndpoints.sentCode("86-13912345678", "validate") != null);
        ((EditText) reset.findViewById(R.id.et_validate_code)).setText(AuthEndpoints.sentCode("86-13912345678", "validate"));
        reset.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(reset::isFinishing);
        // Hands the reset screen's result back to the edit screen, as the system would.
        shadowOf(edit).receiveResult(request, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        // The screen shows "+86" and the phone, while the server keeps the phone without its code.
        assertEquals("+86 13912345678", ((EditText) edit.findViewById(R.id.et_phone_num)).getText().toString());
        assertEquals("13912345678", profile().phone);
    }

    @Test
    public void aPhoneOfAnotherCountryGetsTheCodeAndOnlyItIsKeptWithoutSaving() throws Exception {
        signUp();
        UserSessionStore.saveUserInfo(profile());
        Activity edit = AppLaunch.open(UserInfoEditActivity.class, new Intent());
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("Walker");
        edit.findViewById(R.id.tv_change_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity reset = AppLaunch.open(ResetPhoneMailActivity.class, request);
        reset.findViewById(R.id.tv_country_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity countries = AppLaunch.open(CountrySelectActivity.class, select);
        // The first child of the indexable layout is the country list.
        RecyclerView list = (RecyclerView) ((ViewGroup) countries.findViewById(R.id.indexableLayout)).getChildAt(0);
        // Waits for more than 6 rows because row 6, Japan's +81, is the one chosen.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() > 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+81", ((TextView) list.getChildAt(6).findViewById(R.id.tv_telcode)).getText().toString());
        list.getChildAt(6).performClick();
        shadowOf(reset).receiveResult(select, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());

        ((EditText) reset.findViewById(R.id.et_phone_num)).setText("9012345678");
        reset.findViewById(R.id.tv_get_code).performClick();
        // The code is now keyed by "81", the chosen country.
        ServerHarness.runUntil(() -> AuthEndpoints.sentCode("81-9012345678", "validate") != null);
        ((EditText) reset.findViewById(R.id.et_validate_code)).setText(AuthEndpoints.sentCode("81-9012345678", "validate"));
        reset.findViewById(R.id.btn_next).performClick();
        ServerHarness.runUntil(reset::isFinishing);
        shadowOf(edit).receiveResult(request, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals("+81 9012345678", ((EditText) edit.findViewById(R.id.et_phone_num)).getText().toString());
        // The new country code is saved on the server at once.
        assertEquals("81", profile().tel_code);

        // Leaving without completing drops the typed nickname, while the phone change has already
        // been saved.
        edit.findViewById(R.id.back).performClick();
        Activity again = AppLaunch.open(UserInfoEditActivity.class, new Intent());
        assertEquals("+81 9012345678", ((EditText) again.findViewById(R.id.et_phone_num)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_nick_name)).getText().toString());
    }

    @Test
    public void aPlatformIsBoundThenUnbound() throws Exception {
        signUp();
        Activity bind = AppLaunch.open(UserAccountBindActivity.class, new Intent());
        TextView wechat = bind.findViewById(R.id.tv_wechat_bind);
        String link = bind.getString(R.string.account_bind_ready_bind);
        String unlink = bind.getString(R.string.account_bind_ready_unbind);
        ServerHarness.runUntil(() -> link.contentEquals(wechat.getText()));
        // The platform user that the next ShareSDK login returns; the counter makes the ids unique
        // for each user.
        Map<String, String> user = new HashMap<>();
        user.put("token", "wx-token");
        user.put("userID", "wx-open-" + users);
        user.put("unionid", "wx-union-" + users);
        // Queued before the click, so the bind uses this user.
        ShareSDK.completeNext(user);
        wechat.performClick();
        ServerHarness.runUntil(() -> unlink.contentEquals(wechat.getText()));

        // A new screen reads the bind from the server.
        Activity again = AppLaunch.open(UserAccountBindActivity.class, new Intent());
        TextView shown = again.findViewById(R.id.tv_wechat_bind);
        ServerHarness.runUntil(() -> unlink.contentEquals(shown.getText()));
        shown.performClick();
        ServerHarness.runUntil(() -> link.contentEquals(shown.getText()));
        assertEquals(bind.getString(R.string.toast_unbind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theQuestionnaireGivesCouponsWhoseToursList() throws Exception {
        signUp();
        Activity guide = AppLaunch.open(GuidePurchaseActivity.class, new Intent());
        guide.findViewById(R.id.tv_get_trip).performClick();
        View first = guide.findViewById(R.id.layout_question_1);
        // Next with no destination chosen shows this toast and stays on question 1.
        first.findViewById(R.id.tv_next).performClick();
        assertEquals(guide.getString(R.string.toast_choose_your_destination), ShadowToast.getTextOfLatestToast());
        tap(guide.findViewById(R.id.city_select_tag), 1);
        first.findViewById(R.id.tv_next).performClick();
        tap(guide.findViewById(R.id.city_trip_day_tag), 0);
        guide.findViewById(R.id.layout_question_2).findViewById(R.id.tv_next).performClick();
        tap(guide.findViewById(R.id.city_play_style_tag), 0);
        guide.findViewById(R.id.tv_finish).performClick();
        Activity coupons = AppLaunch.started();
        RecyclerView list = coupons.findViewById(R.id.rv_exclusive_coupon);
        // The answers give 2 coupons; the second lists 3 tours under its name.
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.tv_use_coupon).performClick();
        Activity tours = AppLaunch.started();
        RecyclerView products = AppLaunch.recycler(tours.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> products.getAdapter().getItemCount() == 3);
        assertEquals(tours.getString(R.string.exclusive_coupon) + ":USA group tours",
                ((TextView) tours.findViewById(R.id.tv_coupon)).getText().toString());
    }

    /** A new user, signed up with a code to a new phone, logged in. */
    private static void signUp() {
        // %04d pads the counter, so the first user is 86-13900000001.
        String account = "86-1390000" + String.format("%04d", ++users);
        String[] token = new String[1];
        // The code check runs only inside the send callback, since sentCode has a value only after
        // sending.
        TourApi.sendSmsCode(account, "validate", new ApiCallback<String>() {
            @Override
            public void onSuccess(String sent) {
                TourApi.checkCode(account, AuthEndpoints.sentCode(account, "validate"), new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        token[0] = JSON.parseObject(data).getString("token");
                    }
                });
            }
        });
        ServerHarness.runUntil(() -> token[0] != null);
        // Saving the token logs the new user in for the screens that follow.
        UserSessionStore.saveToken(token[0]);
    }

    private static UserInfo profile() {
        // A one-element array carries the profile out of the callback.
        UserInfo[] info = new UserInfo[1];
        TourApi.getUserProfile(new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                info[0] = data;
            }
        });
        ServerHarness.runUntil(() -> info[0] != null);
        return info[0];
    }

    /** A small picture in the app's files, as the gallery would hand it on. */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG is enough for the upload path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Tag groups are picked by position, with a click on the child.
     */
    private static void tap(ViewGroup tags, int position) {
        tags.getChildAt(position).performClick();
    }

}
