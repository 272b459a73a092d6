/*
 * A phone-number sign-in screen where the user picks a dial code, requests an SMS code and submits
 * it, or signs in through one of three third-party providers. Taps on the agreement checkbox
 * update a shared flag, and that flag must be set before code login or any provider login can
 * start. After a successful code login the token is saved, cached user info is reset, two success
 * events are posted and the screen closes. A new user may also be sent to a guide-purchase page if
 * the injected showActivity flag is set. A country chosen in the picker, returned through
 * onActivityResult with request code 100, replaces the default dial code at the next send or
 * login.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CountryEntity;
import com.bramerix.tourscool.model.ThirdLoginBean;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.LoginCallback;
import unnamed.LoginSuccessEvent;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ThirdPartyLogin;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;
import unnamed.ActivityTipPopup;
import unnamed.VerifyCodeTimer;
import unnamed.ValueJoiner;

@Route(path = "/user/phonelogin")
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the "isShowActivity" intent extra by the injection in onCreate. It is copied
     * into the shared session store and, after code login, decides whether a new user is routed to
     * the guide-purchase page.
     */
    @Autowired(name = "isShowActivity")
    public boolean showActivity;

    private ImageView backIcon;
    private EditText phoneInput;
    private TextView getCodeView;
    private EditText codeInput;
    private Button loginButton;
    private TextView accountLoginView;
    private TextView goRegisterView;
    private TextView countryIdView;

    private CheckBox agreeCheckBox;
    private TextView protocolView;
    private TextView policyView;
    private LinearLayout wechatLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout weiboLoginLayout;

    /**
     * Progress popup shown during the code check and during third-party login, and dismissed in
     * each success and failure callback.
     */
    private ActivityTipPopup loadingDialog;

    /**
     * Stays null until the country picker returns a result. Once set, its telcode overwrites
     * countryCode at the start of every send and login.
     */
    private CountryEntity country;
    /**
     * Mirrors the checkbox state. It starts true, so actions are allowed until the box is
     * unchecked.
     */
    private boolean agreed = true;
    /**
     * Dial code used when no country has been picked. It is joined to the number as
     * "<code>-<mobile>", for example "86-5550100".
     */
    private String countryCode = "86";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so showActivity already holds the intent value
        // when the base class's creation work runs.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.activity_phone_login);
        backIcon = (ImageView) findViewById(R.id.back);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        codeInput = (EditText) findViewById(R.id.et_validate_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        accountLoginView = (TextView) findViewById(R.id.tv_account_login);
        goRegisterView = (TextView) findViewById(R.id.tv_go_register);
        countryIdView = (TextView) findViewById(R.id.tv_country_id);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        protocolView = (TextView) findViewById(R.id.tv_xifan_protocol);
        policyView = (TextView) findViewById(R.id.tv_xifan_protect);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.ll_wechat_login);
        qqLoginLayout = (LinearLayout) findViewById(R.id.ll_qq_login);
        weiboLoginLayout = (LinearLayout) findViewById(R.id.ll_weibo_login);

        // Logs an analytics event, then opens the shared web page route with the user-agreement
        // URL and its title.
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "TheServiceAgreement");
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_protocol_title))
                        .withString("url", ApiUrls.userProtocolUrl).navigation();
            }
        });
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "PrivacyPolicy");
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_policy_title))
                        .withString("url", ApiUrls.xifanProtocolUrl).navigation();
            }
        });
        // Only updates the agreed flag. Each gated action reads that flag when it is tapped.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        // These five views share this activity as listener and are told apart by view id in
        // onClick.
        backIcon.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        goRegisterView.setOnClickListener(this);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    MobclickAgent.onEvent(currentActivity, "ClickEnterPhoneNumber");
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while both fields are non-empty. The code-field
                // watcher applies the mirror check, so the field edited last decides. This test
                // uses the raw text, while login() trims it.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(codeInput.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    MobclickAgent.onEvent(currentActivity, "ClickEnterVerificationCode");
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each provider handler checks the agreement flag first. If it is unset, it shows a toast
        // and starts nothing.
        wechatLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreed) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                MobclickAgent.onEvent(currentActivity, "ClickAccountLoginWeixin");
                loginWithThirdParty(1); // 微信登录
            }
        });
        qqLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreed) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                MobclickAgent.onEvent(currentActivity, "ClickAccountLoginQQ");
                loginWithThirdParty(2); // QQ登录
            }
        });
        weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreed) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                MobclickAgent.onEvent(currentActivity, "ClickAccountLoginXinlang");
                loginWithThirdParty(3); // 新浪登录
            }
        });

        countryIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the picker for a result with request code 100, which onActivityResult
                // matches.
                Router.getInstance().build("/user/countryselect").navigation(currentActivity, 100);
            }
        });

        // Publishes the injected flag into the static session store, where other code can read it.
        UserSessionStore.sessionActive = showActivity;

        // Created once per view setup and reused by every login attempt on this screen.
        loadingDialog = new ActivityTipPopup(currentActivity);
    }

    /**
     * Builds the "<code>-<mobile>" account and checks that the trimmed number is non-empty and
     * valid for the dial code. It then asks the server for a "validate" SMS code. For example, a
     * picked country with telcode "1" and input " 5550100 " gives the account "1-5550100". Success
     * starts the resend countdown on the get-code view, and failure only shows a toast.
     */
    private void sendVerificationCode() {
        if (country != null) {
            countryCode = country.getTelcode();
        }
        String mobile = phoneInput.getText().toString().trim();
        String account = countryCode + "-" + mobile;
        if (TextUtils.isEmpty(mobile)) {  // 用户输入为空
            ToastUtil.show(getString(R.string.toast_login_phone));
            return;
        }
        // Validation receives the dial code and the bare number separately, not the joined account
        // string.
        if (!ValueJoiner.isValidPhone(countryCode, mobile)) { // 用户输入的电话号码不合法
            ToastUtil.show(getString(R.string.toast_login_right_phone));
            return;
        }
        MobclickAgent.onEvent(currentActivity, "ClickGetVerificationCode");
        // The purpose string "validate" is what sets this request apart from the "register"
        // request sent by the registration screen.
        TourApi.sendSmsCode(account, "validate", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // A new countdown of 60000 ms, ticking every 1000 ms, is started for each
                // successful send, and it drives the getCodeView label.
                new VerifyCodeTimer(currentActivity, getCodeView, 60000L, 1000L).start();
            }

            @Override
            public void onFailure(HttpException ex) {
                ToastUtil.show(getString(R.string.toast_fecth_code_error));
            }
        });
    }

    /**
     * Sends the account and trimmed code to the server for checking, with no format check here. It
     * relies on the enabled state of the login button and the agreement check in onClick. The
     * analytics event fires on every call, before any network work.
     */
    private void login() {
        MobclickAgent.onEvent(currentActivity, "ClickLand");
        if (country != null) {
            countryCode = country.getTelcode();
        }
        String mobile = phoneInput.getText().toString().trim();
        String account = countryCode + "-" + mobile;
        String code = codeInput.getText().toString().trim();

        // The popup is shown before the request and dismissed first in both callbacks.
        loadingDialog.show(getWindow().getDecorView(), "");
        TourApi.checkCode(account, code, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                loadingDialog.dismiss();

                // The response is parsed as JSON twice, once for the "token" string and once for
                // the "is_new" flag.
                String token = JSONObject.parseObject(data).getString("token");
                boolean isNewUser = JSONObject.parseObject(data).getBoolean("is_new");
                UserSessionStore.saveToken(token);
                // The cached user info is reset to an empty string along with the new token.
                UserSessionStore.setUserInfo("");

                Log.e("jdoe", "快速登录成功");
                // The same tag goes out on two event types, so subscribers of either type hear
                // about the login.
                EventBus.getDefault().post(new EventMessage("phone_login_success"));
                EventBus.getDefault().post(new LoginSuccessEvent("phone_login_success"));
                // The screen finishes first. The guide-purchase page opens only when the server
                // reports a new user and showActivity is true.
                finish();

                if (isNewUser && showActivity) {
                    Router.getInstance().build("/user/guidepurchase").navigation();
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                loadingDialog.dismiss();
                ToastUtil.show(getString(R.string.toast_login_error) + ex.getMessage());
            }
        });
    }

    /**
     * Delegates to the third-party login helper with provider type 1, 2 or 3, as chosen by the
     * click handlers. New users go to the bind page with type "phone" and the returned bean.
     * Existing users get the same two success events as code login. Both success paths close the
     * screen. Failure only hides the popup and leaves the screen open with no message.
     */
    private void loginWithThirdParty(int type) {
        ThirdPartyLogin.login(currentActivity, type, new LoginCallback() {
            @Override
            public void onStart() {
                loadingDialog.show(getWindow().getDecorView(), "");
            }

            @Override
            public void onSuccess(ThirdLoginBean thirdLoginBean, boolean isNewUser) {
                loadingDialog.dismiss();
                // isNewUser 是否是新用户，如果是新用户去绑定手机号
                if (isNewUser) {
                    // 跳转绑定页面
                    Router.getInstance().build("/user/thirdloginbind")
                            .withString("type", "phone")
                            .withSerializable("thirdLoginBean", thirdLoginBean)
                            .navigation();
                } else {
                    EventBus.getDefault().post(new EventMessage("phone_login_success"));
                    EventBus.getDefault().post(new LoginSuccessEvent("phone_login_success"));
                }
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the login button is gated by the agreement flag, not the code request. The
        // account-login and register targets finish this screen after navigating, so it does not
        // stay behind them.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_get_code:
                sendVerificationCode();
                break;
            case R.id.btn_login:
                // The return leaves the method just as break would, because the switch is its last
                // statement.
                if (!agreed) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                login();
                break;
            case R.id.tv_account_login:
                MobclickAgent.onEvent(currentActivity, "ClickAccountLogin");
                Router.getInstance().build("/user/accountlogin").navigation();
                finish();
                break;
            case R.id.tv_go_register:
                MobclickAgent.onEvent(currentActivity, "GoRegistered");
                Router.getInstance().build("/user/phoneregister").navigation();
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's OK result for request code 100 with data is handled. The label shows
        // "+" and the telcode, for example "+1". The stored country is read at the next send or
        // login.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            country = (CountryEntity) data.getSerializableExtra("country");
            countryIdView.setText("+" + country.getTelcode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the "LoginSMSPage" analytics page span, which onPause closes, so each visible
        // period is counted once.
        MobclickAgent.onPageStart("LoginSMSPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginSMSPage");
    }
}
