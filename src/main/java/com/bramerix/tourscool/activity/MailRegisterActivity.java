/*
 * Runs the email branch of sign-up. The user enters an address, requests a verification code and
 * enters it; after successful verification they move on to the password screen with the email and
 * code. The two text watchers keep the next button enabled only while both fields have text, and
 * the agreement checkbox gates that final step. The screen listens on the default EventBus so that
 * a later registration success closes it. It also reports page start and end to analytics around
 * resume and pause.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import unnamed.ApiUrls;
import unnamed.ApiCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.RegisterSuccessEvent;
import unnamed.Router;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.VerifyCodeTimer;

/**
 * 邮箱注册界面
 *
 */
@Route(path = "/user/mailregister")
public class MailRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private EditText mailInput;
    private TextView getCodeButton;
    private EditText validateCodeInput;
    private Button nextButton;
    private TextView phoneRegisterButton;
    private TextView goLoginButton;

    private CheckBox agreeCheckBox;
    /**
     * Starts true and follows the checkbox only through its change listener. While it is false,
     * the next button shows a toast instead of submitting.
     */
    private boolean agreed = true;

    private TextView protocolLink;
    private TextView policyLink;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, so the bus does not keep
        // holding this activity after it is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Closes this screen when a RegisterSuccessEvent is posted, so once the flow completes on a
     * later screen the user does not come back here.
     */
    @Subscribe
    public void registerSuccess(RegisterSuccessEvent event) {
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_mail_register);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        mailInput = findViewById(R.id.et_mail);
        getCodeButton = findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);

        validateCodeInput = findViewById(R.id.et_validate_code);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        phoneRegisterButton = findViewById(R.id.tv_phone_register);
        phoneRegisterButton.setOnClickListener(this);

        goLoginButton = findViewById(R.id.tv_go_login);
        goLoginButton.setOnClickListener(this);

        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher checks its own new text against the other field's current text.
                // Text of only spaces counts as filled here, although the submitted values are
                // trimmed.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(validateCodeInput.getText()
                                                                                            .toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        validateCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mailInput.getText()
                                                                                    .toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        agreeCheckBox = findViewById(R.id.cb_agree);
        protocolLink = findViewById(R.id.tv_xifan_protocol);
        policyLink = findViewById(R.id.tv_xifan_protect);

        protocolLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance()
                      .build("/product/web")
                      .withString("title", getString(R.string.web_protocol_title))
                      .withString("url", ApiUrls.userProtocolUrl)
                      .navigation();
            }
        });
        policyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance()
                      .build("/product/web")
                      .withString("title", getString(R.string.web_policy_title))
                      .withString("url", ApiUrls.xifanProtocolUrl)
                      .navigation();
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreed = b;
            }
        });
    }

    private void sendVerifyCode() {
        final String email = mailInput.getText()
                                      .toString()
                                      .trim();
        // Only emptiness after trimming is checked here, and the address format is not checked on
        // this screen.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(getString(R.string.toast_register_mail));
            return;
        }
        TourApi.sendEmailCode(email, "register", new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // The countdown starts only after the server accepts the request. It is bound to
                // the get-code button and runs 60000 ms in 1000 ms steps, which is 60 steps. A
                // failure only shows the error message and starts no timer.
                VerifyCodeTimer timer = new VerifyCodeTimer(currentActivity,
                                                            getCodeButton,
                                                            60000L,
                                                            1000L);
                timer.start();
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }

    private void submitRegister() {
        // No emptiness check happens here. Reaching this method relies on the next button, which
        // is enabled only while both fields hold text.
        final String email = mailInput.getText()
                                      .toString()
                                      .trim();
        final String code = validateCodeInput.getText()
                                             .toString()
                                             .trim();
        // The code is checked with the purpose "register", the same purpose used when it was sent.
        TourApi.verifyCode(email, code, "register", new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The password screen gets the same trimmed email and code, tagged with
                // from_mail_register.
                Router.getInstance()
                      .build("/user/passwordset")
                      .withString("from", "from_mail_register")
                      .withString("email", email)
                      .withString("code", code)
                      .navigation();
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back: {
            finish();
            break;
        }
        case R.id.tv_get_code: {
            sendVerifyCode();
            break;
        }
        case R.id.btn_next: {
            // The agreement check runs before any network call, and both return and break leave
            // the switch at this point.
            if (!agreed) {
                ToastUtil.show(getString(R.string.toast_login_protocol));
                return;
            }
            submitRegister();
            break;
        }
        case R.id.tv_phone_register: {
            //跳转手机号注册页
            Router.getInstance()
                  .build("/user/phoneregister")
                  .navigation();
            // Finishing after navigating keeps this screen out of the back stack when the user
            // switches to phone registration or login.
            finish();
            break;
        }
        case R.id.tv_go_login: {
            //跳转登录页面
            Router.getInstance()
                  .build("/user/accountlogin")
                  .navigation();
            finish();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported under the same name, so each resume is paired with
        // the pause that follows it.
        MobclickAgent.onPageStart("RegisterPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering an object the bus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
