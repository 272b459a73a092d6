/*
 * Lets a user sign in with an account and password or through one of three third-party providers,
 * and links out to registration, password reset, phone login and the protocol pages. Two text
 * watchers keep the login button enabled only while both fields hold text. The agreedProtocol flag
 * starts true, follows the checkbox, and gates both the password login and each third-party
 * button. A successful password login saves the token from the response, clears the stored
 * platform, posts a LoginSuccessEvent and finishes. A third-party login either routes to a binding
 * screen or posts the event. Analytics events and page start/end calls are reported along the way.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.ThirdLoginBean;

import unnamed.Router;
import unnamed.ApiUrls;
import unnamed.LoginSuccessEvent;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.ThirdPartyLogin;
import unnamed.LoginCallback;
import unnamed.UserSessionStore;
import unnamed.ActivityTipPopup;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 账号登录界面
 */
@Route(path = "/user/accountlogin")
public class AccountLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImageView, visibilityImageView;
    private EditText accountEditText, passwordEditText;
    private Button loginButton;

    private TextView forgetPasswordTextView, goRegisterTextView, phoneLoginTextView;
    private CheckBox agreeCheckBox;
    private TextView protocolTextView, protectTextView;
    private LinearLayout wechatLayout, qqLayout, weiboLayout;

    /**
     * Shown while a third-party login is running and dismissed on both success and failure.
     */
    private ActivityTipPopup tipPopup;
    //登录密码的可见性状态
    private boolean visibility;
    //用户是否已阅读并同意协议
    private boolean agreedProtocol;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The password starts hidden, matching the transformation set below. agreedProtocol starts
        // true and changes only when the checkbox reports a change.
        visibility = false;
        agreedProtocol = true;
        setContentView(R.layout.activity_account_login);
        backImageView = findViewById(R.id.back);
        accountEditText = findViewById(R.id.et_acount);
        passwordEditText = findViewById(R.id.et_password);
        visibilityImageView = findViewById(R.id.iv_visibility);
        loginButton = findViewById(R.id.btn_login);

        forgetPasswordTextView = findViewById(R.id.tv_forget_password);
        goRegisterTextView = findViewById(R.id.tv_go_register);
        phoneLoginTextView = findViewById(R.id.tv_phone_login);

        backImageView.setOnClickListener(this);
        visibilityImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordTextView.setOnClickListener(this);
        goRegisterTextView.setOnClickListener(this);
        phoneLoginTextView.setOnClickListener(this);

        accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    // Reports the analytics event each time the field gains focus, not just the
                    // first time.
                    MobclickAgent.onEvent(currentActivity, "ClickEnterPhoneNumber");
                }

            }
        });
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only when both fields have text after this change; for
                // example, account "a" with an empty password leaves it disabled.
                // TextUtils.isEmpty does not trim, so spaces count as text here even though
                // login() trims them before sending.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set up front to match visibility=false, so that the first tap on the eye icon reveals
        // the password.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the account watcher, so editing either field rechecks both.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(accountEditText.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //协议相关选项
        agreeCheckBox = findViewById(R.id.cb_agree);
        protocolTextView = findViewById(R.id.tv_xifan_protocol);
        protectTextView = findViewById(R.id.tv_xifan_protect);
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "TheServiceAgreement");
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_protocol_title))
                        .withString("url", ApiUrls.userProtocolUrl).navigation();
            }
        });
        protectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "PrivacyPolicy");
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_policy_title))
                        .withString("url", ApiUrls.xifanProtocolUrl).navigation();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the state here; the check itself happens when a login button is
                // clicked.
                agreedProtocol = isChecked;
            }
        });
        wechatLayout = findViewById(R.id.ll_wechat_login);
        qqLayout = findViewById(R.id.ll_qq_login);
        weiboLayout = findViewById(R.id.ll_weibo_login);

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks third-party login until the user agrees; the QQ and Weibo rows and the
                // login button run the same check.
                if (!agreedProtocol) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                MobclickAgent.onEvent(currentActivity, "ClickAccountLoginWeixin");
                // The WeChat row passes 1, the QQ row 2 and the Weibo row 3 as the loginType for
                // ThirdPartyLogin.login.
                thirdPartyLogin(1);
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreedProtocol) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                MobclickAgent.onEvent(currentActivity, "ClickAccountLoginQQ");
                thirdPartyLogin(2);
            }
        });
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreedProtocol) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                MobclickAgent.onEvent(currentActivity, "ClickAccountLoginXinlang");
                thirdPartyLogin(3);
            }
        });
        // Created once here and reused for every third-party attempt.
        tipPopup = new ActivityTipPopup(currentActivity);
    }

    /**
     * Sends the trimmed account and password. On failure, the activity stays open and shows the
     * server message appended to a fixed error text.
     */
    private void login() {
        MobclickAgent.onEvent(currentActivity, "ClickLand");
        TourApi.loginByPassword(accountEditText.getText().toString().trim(),
                passwordEditText.getText().toString().trim(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The response body must parse as a JSON object; if "token" is absent,
                        // getString returns null, and that null is what gets saved.
                        String token = JSONObject.parseObject(result).getString("token");
                        UserSessionStore.saveToken(token);
                        // Replaces any stored platform with an empty string, so it no longer
                        // refers to an earlier third-party login.
                        UserSessionStore.savePlatform("");
                        Log.e("dana", "账号登录成功");
                        // The token is stored before this event is posted, so subscribers that run
                        // on the event can already read it.
                        EventBus.getDefault().post(new LoginSuccessEvent("account_login_success"));
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException ex) {
                        ToastUtil.show(getString(R.string.toast_login_error) + ex.getMessage());
                    }
                });
    }

    //第三方登录
    private void thirdPartyLogin(int loginType) {
        ThirdPartyLogin.login(currentActivity, loginType, new LoginCallback() {
            @Override
            public void onStart() {
                // Anchored to the decor view, with an empty message.
                tipPopup.show(getWindow().getDecorView(), "");
            }

            @Override
            public void onSuccess(ThirdLoginBean thirdLoginBean, boolean isOpenid) {
                tipPopup.dismiss();
                // When isOpenid is true, the binding screen receives type "account" and the bean;
                // otherwise the login is treated as complete. Both branches finish this activity.
                if (isOpenid) {
                    Router.getInstance().build("/user/thirdloginbind")
                            .withString("type", "account")
                            .withSerializable("thirdLoginBean", thirdLoginBean)
                            .navigation();
                } else {
                    // Posts the "phone_login_success" tag rather than the "account_login_success"
                    // tag that login() posts.
                    EventBus.getDefault().post(new LoginSuccessEvent("phone_login_success"));
                }
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only the popup is dismissed, so the user stays on this screen and can
                // retry.
                tipPopup.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_visibility:
                // Flips the flag first, then applies the matching transformation and icon, so the
                // text and the icon stay in step.
                visibility = !visibility;
                if (visibility) {
                    // HideReturnsTransformationMethod shows the password as plain text.
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibilityImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_secret));
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibilityImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_no_secret));
                }
                break;
            case R.id.btn_login:
                // Same agreement check as the third-party rows; when it fails, no request is sent.
                if (!agreedProtocol) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                login();
                break;
            case R.id.tv_forget_password:
                //重置密码
                Router.getInstance().build("/user/resetpasswrod").navigation();
                // Does not finish this screen, so after resetting the password the user comes back
                // here.
                break;
            case R.id.tv_go_register:
                //注册
                MobclickAgent.onEvent(currentActivity, "GoRegistered");
                Router.getInstance().build("/user/phoneregister").navigation();
                // Finishes so the register screen replaces this one; the phone-login case below
                // does the same.
                finish();
                break;
            case R.id.tv_phone_login:
                //手机登录
                Router.getInstance().build("/user/phonelogin").navigation();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics tool can
        // time each visit.
        MobclickAgent.onPageStart("LoginAccountPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginAccountPage");
    }
}
