/*
 * Lets a user verify a phone number or an email address before resetting a password. The screen
 * shows one of two input panels, switched by a link, and enables Next only when the visible
 * panel's address and code are both filled in. Tapping a get-code link checks the address, starts
 * a VerifyCodeTimer on that link and asks TourApi to send a code for the "resetPassword" purpose.
 * Next sends the address and code to TourApi.verifyCode and, on success, routes to the
 * password-set screen with the address and code as extras. Phone numbers are always sent with the
 * fixed "86" prefix.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.ToastUtil;
import unnamed.TourApi;
import unnamed.ValueJoiner;
import unnamed.VerifyCodeTimer;

@Route(path = "/user/resetpasswrod")
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the phone and mail entry panels. After each toggle exactly one of them is visible;
     * before the first toggle, their visibility comes from the layout.
     */
    private LinearLayout phoneLayout;
    private LinearLayout mailLayout;

    private TextView changeTypeView; // 切换验证方式
    private EditText phoneInput; // 手机号码
    private EditText mailInput; // 邮箱号码
    private TextView getPhoneCodeView; // 获取手机验证码
    private TextView getMailCodeView; // 获取邮箱验证码
    private EditText phoneCodeInput; // 手机验证码
    private EditText mailCodeInput; // 邮箱验证码
    private ImageView backButton; // 返回
    private Button nextButton; // 下一步
    /**
     * Decides which pair of fields updateNextButton checks and which address submitVerification
     * verifies. Only the tv_change click changes it.
     */
    private boolean phoneMode = true; // 默认是手机找回密码

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before the findViewById calls below, which return null otherwise.
        setContentView(R.layout.activity_reset_password);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_content_phone);
        mailLayout = (LinearLayout) findViewById(R.id.ll_content_mail);
        changeTypeView = (TextView) findViewById(R.id.tv_change);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        mailInput = (EditText) findViewById(R.id.et_mail);
        getPhoneCodeView = (TextView) findViewById(R.id.tv_get_code);
        getMailCodeView = (TextView) findViewById(R.id.tv_get_code_2);
        phoneCodeInput = (EditText) findViewById(R.id.et_validate_code);
        mailCodeInput = (EditText) findViewById(R.id.et_validate_code_2);
        backButton = (ImageView) findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.btn_next);
        changeTypeView.setOnClickListener(this);
        getPhoneCodeView.setOnClickListener(this);
        getMailCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Each of the four inputs re-evaluates the Next button on every edit, including edits to
        // the hidden panel's fields. updateNextButton then looks only at the current mode's pair.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mailCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void sendPhoneCode() {
        // The address is built before validation but is only used after both checks pass. For
        // example, an input of " 12345 " trims to "12345" and becomes "86-12345".
        final String phone = phoneInput.getText().toString().trim();
        String telcode = "86";
        final String fulladdress = telcode + "-" + phone;

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.toast_login_phone));
            return;
        }

        // The number is validated against the same fixed "86" code used for the prefix. An empty
        // or invalid number stops here, before any timer starts or request is sent.
        if (!ValueJoiner.isPhoneValid("86", phone)) {
            ToastUtil.show(getString(R.string.toast_login_right_phone));
            return;
        }

        // The timer starts before the request is sent, so it runs even when the request later
        // fails. A failure only shows the server's message.
        new VerifyCodeTimer(currentActivity, getPhoneCodeView, 60 * 1000L, 1000L).start();

        TourApi.sendSmsCode(fulladdress, "resetPassword", new ApiCallback<String>() {

            @Override
            public void onSuccess(String v) {
                // Success adds nothing beyond the base callback's handling.
                super.onSuccess(v);

            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * 发送邮箱验证码
     */
    private void sendMailCode() {
        // For email only emptiness is checked; any non-empty trimmed text is sent as it is.
        final String mail = mailInput.getText().toString().trim();

        if (TextUtils.isEmpty(mail)) {
            ToastUtil.show(getString(R.string.toast_login_mail));
            return;
        }

        new VerifyCodeTimer(currentActivity, getMailCodeView, 60 * 1000L, 1000L).start();

        TourApi.sendEmailCode(mail, "resetPassword", new ApiCallback<String>() {

            @Override
            public void onSuccess(String v) {
                super.onSuccess(v);

            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * 验证邮箱验证码和手机验证码
     */
    private void submitVerification() {
        // The phone address is rebuilt with the fixed "86" prefix, in the same form sendPhoneCode
        // requested the code for. All four fields are read up front, though only one pair is used.
        final String phone = "86" + "-" + phoneInput.getText().toString().trim();
        final String code = phoneCodeInput.getText().toString().trim();
        final String mail = mailInput.getText().toString().trim();
        final String mailCode = mailCodeInput.getText().toString().trim();
        // The mode at the moment Next is tapped decides which pair is verified. Both branches use
        // the "resetPassword" purpose and the same verifyCode call; they differ only in the
        // address and the extra names.
        if (phoneMode) {
            // 手机验证码
            TourApi.verifyCode(phone, code, "resetPassword", new ApiCallback<String>() {
                @Override
                public void onSuccess(String v) {
                    super.onSuccess(v);

                    // On success the next screen receives the "86-" address as "phone" and the
                    // code as "code", and "from" marks the reset flow. This activity is not
                    // finished, so going back returns here.
                    Router.getInstance().build("/user/passwordset").withString("from", "from_reset_password")
                            .withString("phone", phone).withString("code", code).navigation();
                }

                @Override
                public void onFailure(HttpException e) {
                    ToastUtil.show(e.getMessage());
                }
            });
        } else {
            // 验证邮箱验证码
            TourApi.verifyCode(mail, mailCode, "resetPassword", new ApiCallback<String>() {

                @Override
                public void onSuccess(String v) {
                    super.onSuccess(v);

                    // The mail branch passes the address under "email" instead of "phone".
                    Router.getInstance().build("/user/passwordset").withString("from", "from_reset_password")
                            .withString("email", mail).withString("code", mailCode).navigation();
                }

                @Override
                public void onFailure(HttpException e) {
                    ToastUtil.show(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_change: // 切换验证方式
                // Toggling flips the mode, swaps panel visibility and relabels the link to offer
                // the other method. The button is re-evaluated because the newly visible pair may
                // not be filled in the same way.
                phoneMode = !phoneMode;
                if (phoneMode) {
                    changeTypeView.setText(getString(R.string.reset_psd_mail_verify));
                    phoneLayout.setVisibility(View.VISIBLE);
                    mailLayout.setVisibility(View.GONE);
                    updateNextButton();
                } else {
                    changeTypeView.setText(getString(R.string.reset_psd_phone_verify));
                    mailLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    updateNextButton();
                }
                break;
            case R.id.tv_get_code: // 获取手机验证码
                sendPhoneCode();
                break;
            case R.id.tv_get_code_2: // 获取邮箱验证码
                sendMailCode();
                break;
            case R.id.btn_next: // 下一步
                submitVerification();
                break;
        }
    }

    /**
     * Enables Next only when both the address and the code of the current mode are non-empty. The
     * raw text is tested, so a field holding only spaces counts as filled even though later steps
     * trim it.
     */
    private void updateNextButton() {
        if (phoneMode) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString()) &&
                    !TextUtils.isEmpty(phoneCodeInput.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(mailInput.getText().toString()) &&
                    !TextUtils.isEmpty(mailCodeInput.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * The page name must match the one passed in onPause so that the start and end calls pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面统计
        MobclickAgent.onPageStart("RetrievePasswordPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面统计
        MobclickAgent.onPageEnd("RetrievePasswordPage");
    }
}
