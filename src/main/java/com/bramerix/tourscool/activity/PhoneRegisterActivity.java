/*
 * A phone registration screen where the user picks a dial code, requests an SMS code with purpose
 * "register" and submits it with the Next button. On success the returned token is saved, cached
 * user info is reset, a registration event is posted and the user is sent to password setup before
 * the screen closes. The agreement checkbox gates only the Next action. Country picking works
 * through onActivityResult with request code 100, as on the login screen. Links lead to account
 * login, mail registration and the agreement pages.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CountryEntity;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;
import unnamed.VerifyCodeTimer;
import unnamed.ValueJoiner;

@Route(path = "/user/phoneregister")
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private EditText phoneInput;
    private TextView getCodeView;
    private EditText codeInput;
    private Button nextButton;
    private TextView mailRegisterView;
    private TextView goLoginView;
    private TextView countryIdView;

    private CheckBox agreeCheckBox;
    private TextView protocolView;
    private TextView policyView;

    /**
     * Stays null until the country picker returns a result. Once set, its telcode replaces
     * countryCode at the start of each send and register.
     */
    private CountryEntity country;
    /**
     * Mirrors the agreement checkbox and starts true, so Next works until the box is unchecked.
     */
    private boolean agreed = true;
    /**
     * Dial code used when no country has been picked, joined to the number as "<code>-<mobile>".
     */
    private String countryCode = "86";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_phone_register);
        backIcon = (ImageView) findViewById(R.id.back);
        // Each clickable view is bound to this activity right after its lookup, and onClick tells
        // them apart by id.
        backIcon.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.et_validate_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        mailRegisterView = (TextView) findViewById(R.id.tv_mail_register);
        mailRegisterView.setOnClickListener(this);
        goLoginView = (TextView) findViewById(R.id.tv_go_login);
        goLoginView.setOnClickListener(this);

        countryIdView = (TextView) findViewById(R.id.tv_country_id);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only while both fields are non-empty. The code-field watcher
                // mirrors this check, so the field edited last decides.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(codeInput.getText().toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        protocolView = (TextView) findViewById(R.id.tv_xifan_protocol);
        policyView = (TextView) findViewById(R.id.tv_xifan_protect);
        // Unlike the login screen, these links open the web page route without logging an
        // analytics event.
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_protocol_title))
                        .withString("url", ApiUrls.userProtocolUrl).navigation();
            }
        });
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_policy_title))
                        .withString("url", ApiUrls.xifanProtocolUrl).navigation();
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        countryIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 must match the check in onActivityResult.
                Router.getInstance().build("/user/countryselect").navigation(currentActivity, 100);
            }
        });
    }

    /**
     * Builds the "<code>-<mobile>" account, checks that the trimmed number is non-empty and valid
     * for the dial code, and requests an SMS code with purpose "register". A successful send
     * starts the 60-second countdown, ticking each second, on the get-code view. A failure only
     * shows a toast.
     */
    private void sendRegisterCode() {
        if (country != null) {
            countryCode = country.getTelcode();
        }
        String mobile = phoneInput.getText().toString().trim();
        String account = countryCode + "-" + mobile;
        if (TextUtils.isEmpty(mobile)) {  // 用户输入为空
            ToastUtil.show(getString(R.string.toast_login_phone));
            return;
        }
        if (!ValueJoiner.isValidPhone(countryCode, mobile)) { // 用户输入的电话号码不合法
            ToastUtil.show(getString(R.string.toast_login_right_phone));
            return;
        }
        TourApi.sendSmsCode(account, "register", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                new VerifyCodeTimer(currentActivity, getCodeView, 60000L, 1000L).start();
            }

            @Override
            public void onFailure(HttpException ex) {
                ToastUtil.show(getString(R.string.toast_fecth_code_error));
            }
        });
    }

    /**
     * Submits the account and trimmed code with an empty second argument, with no local format
     * check and no progress popup. It relies on the enabled state of Next and the agreement check
     * in onClick.
     */
    private void register() {
        if (country != null) {
            countryCode = country.getTelcode();
        }
        String mobile = phoneInput.getText().toString().trim();
        String account = countryCode + "-" + mobile;
        String code = codeInput.getText().toString().trim();

        TourApi.loginByCode(account, "", code, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Only the "token" field is read from the JSON response. The cached user info is
                // then reset to an empty string.
                String token = JSONObject.parseObject(data).getString("token");
                UserSessionStore.saveToken(token);
                UserSessionStore.setUserInfo("");

                Log.e("jdoe", "注册成功");
                // Only the EventMessage type is posted here, with tag "phone_register_success".
                // The login screen also posts a LoginSuccessEvent.
                EventBus.getDefault().post(new EventMessage("phone_register_success"));
                // The password-setup page receives "from_phone_register" under the "from" key, and
                // this screen finishes after starting it.
                Router.getInstance().build("/user/passwordset")
                        .withString("from", "from_phone_register")
                        .navigation();
                finish();
            }

            @Override
            public void onFailure(HttpException ex) {
                // The server's exception message is appended to the localized failure text.
                ToastUtil.show(getString(R.string.toast_register_error) + ex.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only Next is gated by the agreement flag. The go-login and mail-register targets finish
        // this screen after navigating, so it does not stay behind them.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_get_code:
                sendRegisterCode();
                break;
            case R.id.btn_next:
                if (!agreed) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                register();
                break;
            case R.id.tv_go_login:
                Router.getInstance().build("/user/accountlogin").navigation();
                finish();
                break;
            case R.id.tv_mail_register:
                Router.getInstance().build("/user/mailregister").navigation();
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's OK result for request code 100 with data is handled. The label shows
        // "+" and the telcode, and the country is used at the next send or register.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            country = (CountryEntity) data.getSerializableExtra("country");
            countryIdView.setText("+" + country.getTelcode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the "RegisterPage" analytics span, which onPause closes, so the pair brackets each
        // visible period.
        MobclickAgent.onPageStart("RegisterPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterPage");
    }
}
