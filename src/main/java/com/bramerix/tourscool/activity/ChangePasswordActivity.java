/*
 * Changes the user's password from three text fields: the old password, the new one and its
 * confirmation. Each field's watcher runs on every keystroke, sets the tip labels under the new
 * and confirmation fields, and then calls refreshConfirmButton, which decides from all three
 * fields whether the confirm button is enabled. Tapping the button sends the trimmed values to
 * TourApi.changePassword. On success the stored token is cleared, a ReloginEvent is posted on the
 * default EventBus and the screen closes. Page start and end are reported to MobclickAgent in
 * onResume and onPause.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import unnamed.ApiCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.ReloginEvent;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;
import unnamed.ValueJoiner;

/**
 * 修改用户密码
 *
 */
@Route(path = "/user/changepassword")
public class ChangePasswordActivity extends BaseActivity {

    /**
     * The field views are assigned in initView and shared by the three watchers,
     * refreshConfirmButton and submitPasswordChange, so none of those may run before initView.
     */
    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    private TextView newPasswordTip;

    private TextView confirmPasswordTip;

    private TextView confirmButton;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_change_password);

        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(getString(R.string.password_modify));

        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_new_password2);
        newPasswordTip = findViewById(R.id.tv_password_tip);
        confirmPasswordTip = findViewById(R.id.tv_password_tip2);
        confirmButton = findViewById(R.id.btn_confirm);

        // The old password gets no tip of its own. Its only rule is the length check inside
        // refreshConfirmButton, so this watcher just re-evaluates the button.
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the tip. A value failing isValidPassword shows the rule
                // message. A valid value hides the tip and, if a confirmation is already typed,
                // shows the mismatch message when the two differ. For example, new "abc12345"
                // against confirmation "abc1234" shows the mismatch tip under the new password.
                if (!TextUtils.isEmpty(s.toString())) {
                    // The tip returns early when the new password fails the rule. The button is
                    // refreshed before returning, so it does not keep its previous state.
                    if (!ValueJoiner.isValidPassword(s.toString().trim())) {
                        newPasswordTip.setVisibility(View.VISIBLE);
                        newPasswordTip.setText(getString(R.string.password_modify_edit_new_tips));
                        refreshConfirmButton();
                        return;
                    } else {
                        newPasswordTip.setVisibility(View.GONE);

                        String confirmString = confirmPasswordEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(confirmString)) {
                            if (confirmString.equals(s.toString())) {
                                newPasswordTip.setVisibility(View.GONE);
                            } else {
                                newPasswordTip.setVisibility(View.VISIBLE);
                                newPasswordTip.setText(getString(R.string.password_modify_edit_new_confirm_tips));
                            }
                        }
                    }
                } else {
                    newPasswordTip.setVisibility(View.GONE);
                }

                // Every branch that does not return early ends here, so the button always reflects
                // the latest text.
                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the new-password watcher, but the messages go to the confirmation
                // tip and are compared against the new password field.
                if (!TextUtils.isEmpty(s.toString())) {
                    // This also returns early on an invalid confirmation, after refreshing the
                    // button for this keystroke.
                    if (!ValueJoiner.isValidPassword(s.toString().trim())) {
                        confirmPasswordTip.setVisibility(View.VISIBLE);
                        confirmPasswordTip.setText(getString(R.string.password_modify_edit_new_tips));
                        refreshConfirmButton();
                        return;
                    } else {
                        newPasswordTip.setVisibility(View.GONE);
                        String newPasswordString = newPasswordEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(newPasswordString)) {
                            if (newPasswordString.equals(s.toString())) {
                                confirmPasswordTip.setVisibility(View.GONE);
                            } else {
                                confirmPasswordTip.setVisibility(View.VISIBLE);
                                confirmPasswordTip.setText(getString(R.string.password_modify_edit_new_confirm_tips));
                            }
                        } else {
                            // With no new password typed yet, there is nothing to compare against,
                            // so no mismatch is reported.
                            confirmPasswordTip.setVisibility(View.GONE);
                        }
                    }
                } else {
                    confirmPasswordTip.setVisibility(View.GONE);
                }

                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    /**
     * All three values are trimmed first, so spaces alone count as empty. The button is enabled at
     * full opacity only when all three are non-empty, the old password has at least six
     * characters, the new one passes isValidPassword and the confirmation equals it. Otherwise it
     * is disabled at 0.6 alpha. For example, old "12345" keeps the button off even when the new
     * passwords match.
     */
    private void refreshConfirmButton() {
        String oldString = oldPasswordEdit.getText().toString().trim();
        String newString = newPasswordEdit.getText().toString().trim();
        String confirmString = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(oldString) || TextUtils.isEmpty(newString) || TextUtils.isEmpty(confirmString)) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.6f);
        } else {
            // "> 5" means at least six characters after trimming.
            if (oldString.length() > 5 && ValueJoiner.isValidPassword(newString) && newString.equals(confirmString)) {
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1.0f);
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.6f);
            }
        }
    }

    /**
     * The values are re-read and trimmed at tap time. No check is repeated here; the button being
     * enabled is what gates the request.
     */
    private void submitPasswordChange() {
        String oldString = oldPasswordEdit.getText().toString().trim();
        String newString = newPasswordEdit.getText().toString().trim();
        String confirmString = confirmPasswordEdit.getText().toString().trim();

        TourApi.changePassword(oldString, newString, confirmString, new ApiCallback<String>() {
            @Override
            public void onSuccess(String bean) {
                super.onSuccess(bean);
                ToastUtil.show(getString(R.string.toast_psd_reseted_to_login));
                // The token is cleared before the relogin event is posted and the screen finishes,
                // so the stored session is already gone when the relogin flow starts.
                UserSessionStore.clearToken();
                EventBus.getDefault().post(new ReloginEvent("relogin"));
                finish();
            }

            @Override
            public void onError(HttpException e) {
                // On failure the screen stays open with all three fields as typed, and the
                // server's message is shown.
                ToastUtil.show(e.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("ModifyPWDPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPWDPage");
    }
}
