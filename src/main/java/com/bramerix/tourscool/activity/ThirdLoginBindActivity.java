/*
 * Lets a user link a third-party login, carried in thirdLoginBean, to a phone number, an email
 * address or a username account, then signs in with the token the server returns. loginType,
 * injected from the intent, picks the active form. updateContentVisibility shows that form's panel
 * and title, updateTabs labels the two tabs with the other two modes, and updateNextButtonState
 * enables Next only when the form's two fields are filled. The tab handlers rewrite loginType and
 * refresh all three. bindAccount sends the active form, stores the token and posts a
 * LoginSuccessEvent.
 */
package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CountryEntity;
import com.bramerix.tourscool.model.ThirdLoginBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoginSuccessEvent;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;
import unnamed.VerifyCodeTimer;
import unnamed.ValueJoiner;

/**
 * <p>
 * Class : 第三方登录绑定.
 */
@Route(path = "/user/thirdloginbind")
public class ThirdLoginBindActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private LinearLayout phoneContent;
    private LinearLayout mailContent;
    private LinearLayout accountContent;
    private TextView titleText;
    private TextView userNameText;
    private FrescoImageView avatarView;

    private EditText phoneInput;
    private EditText mailInput;
    private TextView getCodeText;
    private TextView getMailCodeText;
    private EditText codeInput;
    private EditText mailCodeInput;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView visibilityToggle;
    private TextView forgetPasswordText;
    private TextView countryIdText;
    private Button nextButton;
    private TextView leftTabText;
    private TextView rightTabText;

    /**
     * Set from the country picker result; it is null until the user picks a country.
     */
    private CountryEntity selectedCountry;
    /**
     * Dialling code used to build the phone username. It starts as 86 and is replaced by
     * selectedCountry's telcode only when a code is requested or a bind is sent, not at the moment
     * a country is picked.
     */
    private String countryCode = "86";

    private ActivityTipPopup loadingDialog;

    /**
     * Expected to be phone, mail or account. The tab and form refresh methods ignore any other
     * value, and in that case bindAccount sends an empty username and code.
     */
    @Autowired(name = "type")
    public String loginType;
    @Autowired
    public ThirdLoginBean thirdLoginBean;

    /**
     * Starts false to match the masking that initView applies to the password field.
     */
    private boolean passwordVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Intent extras are injected into loginType and thirdLoginBean before anything else runs,
        // because initView reads both to choose the form and show the avatar and name.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_third_login_bind);

        loadingDialog = new ActivityTipPopup(currentActivity);

        phoneContent = (LinearLayout) findViewById(R.id.ll_content_phone);
        mailContent = (LinearLayout) findViewById(R.id.ll_content_mail);
        accountContent = (LinearLayout) findViewById(R.id.ll_content_account);
        titleText = (TextView) findViewById(R.id.tv_title);
        avatarView = (FrescoImageView) findViewById(R.id.fv_avatar);
        userNameText = (TextView) findViewById(R.id.tv_user_name);

        // Runs before the tab views are looked up; it only touches the three panels and the title,
        // which have already been found here.
        updateContentVisibility();

        avatarView.setImageURI(thirdLoginBean.avatar, false);
        userNameText.setText(thirdLoginBean.name);

        countryIdText = (TextView) findViewById(R.id.tv_country_id);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        mailInput = (EditText) findViewById(R.id.et_mail);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        getMailCodeText = (TextView) findViewById(R.id.tv_get_code_2);
        codeInput = (EditText) findViewById(R.id.et_validate_code);
        mailCodeInput = (EditText) findViewById(R.id.et_validate_code_2);
        accountInput = (EditText) findViewById(R.id.et_acount);
        passwordInput = (EditText) findViewById(R.id.et_password);
        visibilityToggle = (ImageView) findViewById(R.id.iv_visibility);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        backButton = (ImageView) findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.btn_next);

        leftTabText = (TextView) findViewById(R.id.tv_left);
        rightTabText = (TextView) findViewById(R.id.tv_right);
        // Reads leftTabText and rightTabText, so it must come after their lookups.
        updateTabs();

        getCodeText.setOnClickListener(this);
        getMailCodeText.setOnClickListener(this);
        visibilityToggle.setOnClickListener(this);
        leftTabText.setOnClickListener(this);
        rightTabText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        // Each of the six inputs re-evaluates Next on every edit, including inputs in hidden
        // forms; updateNextButtonState only looks at the two fields of the current loginType.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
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
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mailCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Masks the password at start; the eye toggle in onClick switches between this and
        // HideReturnsTransformationMethod.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        countryIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the value onActivityResult checks before it reads the chosen
                // country.
                Router.getInstance().build("/user/countryselect").navigation(currentActivity, 100);
            }
        });
    }

    /**
     * The code is requested and validated for the picked country code (86 until a country is
     * picked), the same code bindAccount uses.
     */
    private void sendPhoneCode() {
        if (selectedCountry != null) {
            countryCode = selectedCountry.getTelcode();
        }
        String phone = phoneInput.getText().toString().trim();
        // The phone is sent as code, hyphen, number: countryCode 86 and input 12345 give 86-12345.
        // bindAccount builds its phone username the same way.
        String newPhone = countryCode + "-" + phone;
        // Empty input and numbers that ValueJoiner.isValidPhone rejects for this country code each
        // get their own toast, and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.toast_login_phone));
        } else if (!ValueJoiner.isValidPhone(countryCode, phone)) {
            ToastUtil.show(getString(R.string.toast_login_right_phone));
        } else {
            // The countdown on the get-code text starts before the request, with a 60-second span
            // and a 1-second step. It runs whether or not the request succeeds; a failure only
            // adds a toast.
            new VerifyCodeTimer(currentActivity, getCodeText, 60 * 1000L, 1000L).start();
            TourApi.sendSmsCode(newPhone, "validate", new ApiCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    super.onSuccess(body);
                }

                @Override
                public void onFailure(HttpException exception) {
                    ToastUtil.show(getString(R.string.toast_fecth_code_error));
                }
            });
        }
    }

    /**
     * Follows the same flow as sendPhoneCode for the email form, but only checks for empty input
     * before starting the countdown and requesting a code with purpose validate.
     */
    private void sendMailCode() {
        String mail = mailInput.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            ToastUtil.show(getString(R.string.toast_register_mail));
        } else {
            new VerifyCodeTimer(currentActivity, getMailCodeText, 60 * 1000L, 1000L).start();
            TourApi.sendEmailCode(mail, "validate", new ApiCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    super.onSuccess(body);
                }

                @Override
                public void onFailure(HttpException exception) {
                    ToastUtil.show(getString(R.string.toast_fecth_code_error));
                }
            });
        }
    }

    /**
     * Builds the username and code for the current mode and sends them with the bean's platform,
     * token, unionId and openId. Phone sends countryCode-phone with the SMS code, mail sends the
     * address with the mail code, and account sends the account name with the password as code. No
     * local check is made here, so the Next button state is the only guard.
     */
    private void bindAccount() {
        if (selectedCountry != null) {
            countryCode = selectedCountry.getTelcode();
        }
        String phone = phoneInput.getText().toString().trim();
        String username = countryCode + "-" + phone;
        String code = codeInput.getText().toString().trim();
        String mail = mailInput.getText().toString().trim();
        String mailCode = mailCodeInput.getText().toString().trim();
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (!"phone".equals(loginType)) {
            if ("mail".equals(loginType)) {
                username = mail;
                code = mailCode;
            } else if ("account".equals(loginType)) {
                username = account;
                code = password;
            } else {
                username = "";
                code = "";
            }
        }

        // The popup is dismissed in both callbacks below.
        loadingDialog.show(getWindow().getDecorView(), "");
        TourApi.bindThirdPartyAccount(thirdLoginBean.platform, thirdLoginBean.token
                        , thirdLoginBean.unionId, thirdLoginBean.openId, loginType, username, code,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        super.onSuccess(body);
                        loadingDialog.dismiss();
                        // The success body is parsed as a JSON object, its token field is saved as
                        // the session token, and the bean's platform is saved with it.
                        String token = JSONObject.parseObject(body).getString("token");
                        UserSessionStore.saveToken(token);
                        UserSessionStore.savePlatform(thirdLoginBean.platform);
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.post(new LoginSuccessEvent("phone_login_success"));
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException exception) {
                        loadingDialog.dismiss();
                        // Appends the exception's message to the fixed failure text.
                        ToastUtil.show(getString(R.string.toast_bind_fail) + exception.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_next:
                bindAccount();
                break;
            case R.id.iv_visibility:
                // Flipping passwordVisible swaps both the transformation and the eye icon, so the
                // two stay paired.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibilityToggle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_secret));
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibilityToggle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_no_secret));
                }
                break;
            case R.id.tv_forget_password:
                Router.getInstance().build("/user/resetpasswrod").navigation();
                break;
            case R.id.tv_get_code:
                sendPhoneCode();
                break;
            case R.id.tv_get_code_2:
                sendMailCode();
                break;
            case R.id.tv_left:
                switchLeftTab();
                break;
            case R.id.tv_right:
                switchRightTab();
                break;
        }
    }

    /**
     * Enables Next only when both fields of the active form are non-empty. The text is checked
     * untrimmed, so a field holding only spaces counts as filled even though bindAccount trims it
     * to empty. An unknown loginType leaves the button unchanged.
     */
    private void updateNextButtonState() {
        if ("phone".equals(loginType)) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString())
                    && !TextUtils.isEmpty(codeInput.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else if ("mail".equals(loginType)){
            if (!TextUtils.isEmpty(mailInput.getText().toString())
                    && !TextUtils.isEmpty(mailCodeInput.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else if ("account".equals(loginType)){
            if (!TextUtils.isEmpty(accountInput.getText().toString())
                    && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Labels each tab with the mode it switches to: phone shows mail and account, mail shows phone
     * and account, account shows mail and phone. These pairs must match switchLeftTab and
     * switchRightTab.
     */
    private void updateTabs() {
        if ("phone".equals(loginType)) {
            leftTabText.setText(getString(R.string.third_bind_mail));
            rightTabText.setText(getString(R.string.third_bind_account));
        } else if ("mail".equals(loginType)) {
            leftTabText.setText(getString(R.string.third_bind_phone));
            rightTabText.setText(getString(R.string.third_bind_account));
        } else if ("account".equals(loginType)){
            leftTabText.setText(getString(R.string.third_bind_mail));
            rightTabText.setText(getString(R.string.third_bind_phone));
        }
    }

    /**
     * Left tab moves phone to mail, mail to phone and account to mail, matching the labels from
     * updateTabs. The three refreshes then run so that panel, tabs and Next agree with the new
     * mode. For example, in account mode the left tab reads mail, and tapping it shows the mail
     * panel.
     */
    private void switchLeftTab() {
        if ("phone".equals(loginType)) {
            loginType = "mail";
        } else if ("mail".equals(loginType)) {
            loginType = "phone";
        } else if ("account".equals(loginType)){
            loginType = "mail";
        }
        updateTabs();
        updateContentVisibility();
        updateNextButtonState();
    }

    /**
     * Right tab moves phone and mail to account and moves account to phone, again matching the tab
     * labels.
     */
    private void switchRightTab() {
        if ("phone".equals(loginType)) {
            loginType = "account";
        } else if ("mail".equals(loginType)) {
            loginType = "account";
        } else if ("account".equals(loginType)){
            loginType = "phone";
        }
        updateTabs();
        updateContentVisibility();
        updateNextButtonState();
    }

    /**
     * Shows one of the three panels and sets the title for it; an unknown loginType leaves the
     * layout untouched.
     */
    private void updateContentVisibility() {
        if ("phone".equals(loginType)) {
            showPhoneForm();
        } else if ("mail".equals(loginType)) {
            showMailForm();
        } else if ("account".equals(loginType)){
            showAccountForm();
        }
    }

    private void showPhoneForm() {
        phoneContent.setVisibility(View.VISIBLE);
        mailContent.setVisibility(View.GONE);
        accountContent.setVisibility(View.GONE);
        titleText.setText(getString(R.string.third_bind_phone));
    }

    private void showMailForm() {
        phoneContent.setVisibility(View.GONE);
        mailContent.setVisibility(View.VISIBLE);
        accountContent.setVisibility(View.GONE);
        titleText.setText(getString(R.string.third_bind_mail));
    }

    private void showAccountForm() {
        phoneContent.setVisibility(View.GONE);
        mailContent.setVisibility(View.GONE);
        accountContent.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.third_bind_account));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 100 that carries data is used. The label shows the
        // picked telcode with a plus sign, while countryCode itself is updated later, when a code
        // is requested or a bind is sent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                if (data != null) {
                    selectedCountry = (CountryEntity) data.getSerializableExtra("country");
                    countryIdText.setText("+" + selectedCountry.getTelcode());
                }
            }
        }
    }
}
