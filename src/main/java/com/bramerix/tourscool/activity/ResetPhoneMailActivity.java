/*
 * Verifies a new phone number or email address, chosen by the "type" route extra, and returns it
 * to the caller as the activity result. Only the panel for "phone" or "mail" is shown. A country
 * picker, launched with request code 100, sets the dialling code used to build "telcode-number"
 * addresses. Get-code links check the input, start a VerifyCodeTimer and ask TourApi to send a
 * code for the "validate" purpose. Next checks the code with checkResetCode or checkBindCode and,
 * on success, finishes with RESULT_OK and the verified address in the extras.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CountryEntity;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.ToastUtil;
import unnamed.TourApi;
import unnamed.ValueJoiner;
import unnamed.VerifyCodeTimer;

@Route(path = "/user/resetphonemail")
public class ResetPhoneMailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout phoneLayout;
    private LinearLayout mailLayout;

    private TextView titleView;
    private TextView countryView;
    private EditText phoneInput; // 手机号码
    private EditText mailInput; // 邮箱号码
    private TextView getPhoneCodeView; // 获取手机验证码
    private TextView getMailCodeView; // 获取邮箱验证码
    private EditText phoneCodeInput; // 手机验证码
    private EditText mailCodeInput; // 邮箱验证码
    private ImageView backButton; // 返回
    private Button nextButton; // 下一步
    /**
     * Set only by onActivityResult from the picker's "country" extra. Until a country is picked it
     * is null and the telCode field is used instead.
     */
    private CountryEntity selectedCountry;
    /**
     * Fallback dialling code. submitVerification overwrites it with the selected country's code;
     * sendPhoneCode only reads it.
     */
    private String telCode = "86";

    /**
     * Filled by router injection from the "type" extra. Only "phone" and "mail" are acted on. Any
     * other value, including null, keeps the layout's default panels and title, makes
     * updateNextButton watch the mail pair, and makes Next do nothing.
     */
    @Autowired(name = "type")
    public String verifyType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that verifyType is filled before anything that
        // call sets off reads it.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_mail);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_content_phone);
        mailLayout = (LinearLayout) findViewById(R.id.ll_content_mail);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The panel is chosen once, here. There is no toggle, so the mode stays fixed for the life
        // of the activity.
        if ("phone".equals(verifyType)) {
            phoneLayout.setVisibility(View.VISIBLE);
            mailLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.reset_phone));
        } else if ("mail".equals(verifyType)) {
            phoneLayout.setVisibility(View.GONE);
            mailLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.reset_mail));
        }
        countryView = (TextView) findViewById(R.id.tv_country_id);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        mailInput = (EditText) findViewById(R.id.et_mail);
        getPhoneCodeView = (TextView) findViewById(R.id.tv_get_code);
        getMailCodeView = (TextView) findViewById(R.id.tv_get_code_2);
        phoneCodeInput = (EditText) findViewById(R.id.et_validate_code);
        mailCodeInput = (EditText) findViewById(R.id.et_validate_code_2);
        backButton = (ImageView) findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.btn_next);
        getPhoneCodeView.setOnClickListener(this);
        getMailCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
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
        // The picker is started for a result with request code 100, which onActivityResult must
        // match before it reads the chosen country.
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/countryselect").navigation(currentActivity, 100);
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void sendPhoneCode() {
        // The code is requested for "<telcode>-<number>" using the selected country, the same
        // way submit builds it.
        final String phone = phoneInput.getText().toString().trim();
        String telcode = selectedCountry != null ? selectedCountry.getTelcode() : telCode;
        final String fulladdress = telcode + "-" + phone;

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.toast_login_phone));
            return;
        }

        // The number is checked against whichever code was chosen above: the picked country's
        // code, or else the telCode field.
        if (!ValueJoiner.isPhoneValid(telcode, phone)) {
            ToastUtil.show(getString(R.string.toast_login_right_phone));
            return;
        }

        // The timer starts before the request is sent, so it runs even if the request fails; a
        // failure only shows a toast.
        new VerifyCodeTimer(currentActivity, getPhoneCodeView, 60 * 1000L, 1000L).start();

        // Codes here use the "validate" purpose, not the "resetPassword" purpose used on the
        // password reset screen.
        TourApi.sendSmsCode(fulladdress, "validate", new ApiCallback<String>() {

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
     * 发送邮箱验证码
     */
    private void sendMailCode() {
        final String mail = mailInput.getText().toString().trim();

        // For email only emptiness is checked before the timer starts and the code is requested.
        if (TextUtils.isEmpty(mail)) {
            ToastUtil.show(getString(R.string.toast_login_mail));
            return;
        }

        new VerifyCodeTimer(currentActivity, getMailCodeView, 60 * 1000L, 1000L).start();

        TourApi.sendEmailCode(mail, "validate", new ApiCallback<String>() {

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
     * 校验验证码并更换手机号或邮箱
     */
    private void submitVerification() {
        // Picking a country permanently replaces the telCode field, so later submissions and the
        // returned "telcode" extra use it. For example, a picked code "44" and the number "12345"
        // give "44-12345".
        CountryEntity country = selectedCountry;
        if (country != null) {
            telCode = country.getTelcode();
        }
        final String phone = phoneInput.getText().toString().trim();
        final String fullPhone = telCode + "-" + phone;
        final String code = phoneCodeInput.getText().toString().trim();
        final String mail = mailInput.getText().toString().trim();
        final String mailCode = mailCodeInput.getText().toString().trim();
        // Only "phone" and "mail" send a request; for any other type, Next does nothing.
        if ("phone".equals(verifyType)) {
            // 手机验证码
            TourApi.checkResetCode(fullPhone, code, new ApiCallback<String>() {
                @Override
                public void onSuccess(String v) {
                    super.onSuccess(v);
                    // The caller receives the dialling code and the bare number separately, not
                    // the joined "telcode-number" string that was checked. The activity then
                    // finishes, handing the result back to whoever started it.
                    Intent intent = new Intent();
                    intent.putExtra("telcode", telCode);
                    intent.putExtra("phone", phone);
                    ResetPhoneMailActivity.this.setResult(Activity.RESULT_OK, intent);
                    ResetPhoneMailActivity.this.finish();
                }

                @Override
                public void onFailure(HttpException e) {
                    // 401 时重新提交
                    if (e.getStatus().equals("401")) {
                        // The resubmission re-reads all fields and sends a new request, and each
                        // further 401 triggers another one. The toast below is shown for every
                        // failure, including a 401 that was resubmitted.
                        submitVerification();
                    }
                    ToastUtil.show(e.getMessage());
                }
            });
        } else if ("mail".equals(verifyType)) {
            // 验证邮箱验证码
            TourApi.checkBindCode(mail, mailCode, new ApiCallback<String>() {

                @Override
                public void onSuccess(String v) {
                    super.onSuccess(v);
                    Intent intent = new Intent();
                    // Only the trimmed address is returned, under "mail"; no code or telcode extra
                    // is added.
                    intent.putExtra("mail", mail);
                    ResetPhoneMailActivity.this.setResult(Activity.RESULT_OK, intent);
                    ResetPhoneMailActivity.this.finish();
                }

                @Override
                public void onFailure(HttpException e) {
                    // 401 时重新提交
                    if (e.getStatus().equals("401")) {
                        // This is the same resubmission as in the phone branch, and it ends in
                        // checkBindCode again.
                        submitVerification();
                    }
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
     * Keyed on verifyType: anything other than "phone" checks the mail pair. The raw text is
     * tested, so a field holding only spaces counts as filled.
     */
    private void updateNextButton() {
        if ("phone".equals(verifyType)) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled picker leaves the previous
        // country and label unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (data != null) {
                selectedCountry = (CountryEntity) data.getSerializableExtra("country");
                // The label shows the code with a leading plus sign; for example, telcode "44" is
                // shown as "+44".
                countryView.setText("+" + selectedCountry.getTelcode());
            }
        }
    }

}
