/*
 * Shows a quick re-login screen for a returning user who last signed in through a third-party
 * platform. It loads the stored avatar and platform, styles one login button for qq, wechat or
 * sinaweibo, and passes a click on that button to ThirdPartyLogin with a matching type code. The
 * login is gated by the agreement checkbox state kept in agreed. A successful login either opens
 * the bind screen with the returned ThirdLoginBean or posts a LoginSuccessEvent, and then the
 * screen closes. The other links route to phone login, registration, account login, or a web page
 * for the protocol texts.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.model.ThirdLoginBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.ApiUrls;
import unnamed.ActivityTipPopup;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoginCallback;
import unnamed.LoginSuccessEvent;
import unnamed.Router;
import unnamed.ThirdPartyLogin;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;

/**
 * <p>
 * Class : 老用户快捷登录 .
 */
@Route(path = "/user/thirdfastlogin")
public class ThirdFastLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout thirdLoginButton;
    private ImageView loginIcon;
    private TextView loginText;
    private FrescoImageView avatarView;
    private Button otherLoginButton;

    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView policyText;
    private TextView registerText;
    private TextView changeAccountText;

    /**
     * Starts true and is only rewritten by the checkbox listener, so until the box is toggled the
     * login button is not blocked, whatever the box shows.
     */
    private boolean agreed = true;
    private ActivityTipPopup loadingDialog;

    /**
     * Read from UserSessionStore once in onCreate; both the button styling and loginByPlatform
     * branch on this same value.
     */
    private String platform;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_fast_login);

        loadingDialog = new ActivityTipPopup(currentActivity);

        backButton = (ImageView) findViewById(R.id.back);
        avatarView = (FrescoImageView) findViewById(R.id.fv_avatar);
        avatarView.setImageURI(UserSessionStore.getUserInfo().face);
        thirdLoginButton = (RelativeLayout) findViewById(R.id.btn_third_login);
        loginIcon = (ImageView) findViewById(R.id.iv_login);
        loginText = (TextView) findViewById(R.id.tv_login);
        otherLoginButton = (Button) findViewById(R.id.btn_other_login);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        protocolText = (TextView) findViewById(R.id.tv_xifan_protocol);
        policyText = (TextView) findViewById(R.id.tv_xifan_protect);

        // Only the exact strings qq, wechat and sinaweibo change the button; any other value
        // leaves the layout's default look.
        platform = UserSessionStore.getPlatform();
        if (platform.equals("qq")) {
            thirdLoginButton.setBackground(getResources().getDrawable(R.drawable.btn_qq_login));
            loginText.setText(getString(R.string.fast_login_qq));
            loginIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qq_login));
        } else if (platform.equals("wechat")){
            thirdLoginButton.setBackground(getResources().getDrawable(R.drawable.btn_wechat_login));
            loginText.setText(getString(R.string.fast_login_wechat));
            loginIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_wechat_login));
        } else if (platform.equals("sinaweibo")) {
            thirdLoginButton.setBackground(getResources().getDrawable(R.drawable.btn_weibo_login));
            loginText.setText(getString(R.string.fast_login_weibo));
            loginIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_weibo_login));
        }

        registerText = (TextView) findViewById(R.id.tv_go_register);
        changeAccountText = (TextView) findViewById(R.id.tv_change_account);

        backButton.setOnClickListener(this);
        thirdLoginButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);
        // Both legal links open the /product/web route and differ only in the title string and URL
        // passed as extras.
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_protocol_title))
                        .withString("url", ApiUrls.userProtocolUrl)
                        .navigation();
            }
        });

        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/product/web")
                        .withString("title", getString(R.string.web_policy_title))
                        .withString("url", ApiUrls.xifanProtocolUrl)
                        .navigation();
            }
        });

        // Keeps agreed in step with the checkbox; onClick reads it before starting a login.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
    }

    /**
     * Maps the stored platform to the type code passed to ThirdPartyLogin: qq gives 2, wechat
     * gives 1, sinaweibo gives 3. With any other platform nothing is started and the screen stays
     * open.
     */
    private void loginByPlatform() {
        if (platform.equals("qq")) {
            loginThirdParty(2);
        } else if (platform.equals("wechat")){
            loginThirdParty(1);
        } else if (platform.equals("sinaweibo")) {
            loginThirdParty(3);
        }
    }

    private void loginThirdParty(int type) {
        ThirdPartyLogin.login(currentActivity, type, new LoginCallback() {
            @Override
            public void onStart() {
                // The loading popup is shown when the login reports it has started and is
                // dismissed in both onSuccess and onFailure, so either outcome closes it.
                loadingDialog.show(getWindow().getDecorView(), "");
            }

            @Override
            public void onSuccess(ThirdLoginBean bean, boolean isBind) {
                loadingDialog.dismiss();
                EventBus eventBus;
                // When isBind is true, the returned bean is handed to /user/thirdloginbind with
                // type phone, so that screen opens on its phone form; otherwise the login is
                // announced through the default EventBus.
                if (isBind) {
                    Router.getInstance().build("/user/thirdloginbind")
                            .withString("type","phone")
                            .withSerializable("thirdLoginBean", bean)
                            .navigation();
                } else {
                    eventBus = EventBus.getDefault();
                    eventBus.post(new LoginSuccessEvent("phone_login_success"));
                }
                // The screen closes after either success branch; a failure only hides the popup
                // and leaves the screen open for another try.
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_third_login:
                // Stops the login with a toast while agreed is false; none of the other buttons
                // check it.
                if (!agreed) {
                    ToastUtil.show(getString(R.string.toast_login_protocol));
                    return;
                }
                loginByPlatform();
                break;
            case R.id.btn_other_login:
                // Each alternative route navigates first and then finishes this screen, so this
                // screen is removed behind the new one.
                Router.getInstance().build("/user/phonelogin").navigation();
                finish();
                break;
            case R.id.tv_go_register:
                Router.getInstance().build("/user/phoneregister").navigation();
                finish();
                break;
            case R.id.tv_change_account:
                Router.getInstance().build("/user/accountlogin").navigation();
                finish();
                break;
        }
    }
}
