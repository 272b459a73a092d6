/*
 * Lets the user choose a password after phone or mail registration or during a password reset,
 * with "from" deciding which server call the confirm button makes. Confirm is enabled only while
 * the trimmed input passes ValueJoiner.isValidPassword, and an eye icon toggles masking. Mail
 * registration stores the returned token and posts a RegisterSuccessEvent. The phone and mail
 * paths finish the screen and open the purchase guide when a session is active, while reset opens
 * account login.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import unnamed.ApiCallback;
import unnamed.RegisterSuccessEvent;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.UserSessionStore;
import unnamed.ValueJoiner;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/passwordset")
public class PasswordSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private ImageView secretToggleView;
    private TextView laterView;
    private EditText passwordInput;
    private Button confirmButton;
    private TextView passwordTipView;
    /**
     * Starts false to match the masked input set in initView, and each eye tap flips it.
     */
    private boolean passwordVisible = false;

    @Autowired
    public String from;
    @Autowired
    public String email;
    @Autowired
    public String phone;
    @Autowired
    public String code;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_password);
        laterView = findViewById(R.id.tv_set_later);
        // from must be non-null, or this call throws. A value matching none of the three keeps the
        // layout's own visibility for the later link, and the confirm button then does nothing.
        if (from.equals("from_phone_register")) {
            laterView.setVisibility(View.VISIBLE);
        } else if (from.equals("from_mail_register")) {
            laterView.setVisibility(View.GONE);
        } else if (from.equals("from_reset_password")) {
            laterView.setVisibility(View.GONE);
        }
        backView = findViewById(R.id.back);
        secretToggleView = findViewById(R.id.iv_secret);
        passwordInput = findViewById(R.id.et_password);
        confirmButton = findViewById(R.id.btn_confirm);
        passwordTipView = findViewById(R.id.tv_password_tip);
        backView.setOnClickListener(this);
        secretToggleView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        laterView.setOnClickListener(this);
        // Input starts masked, in step with passwordVisible being false.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text decides emptiness but the trimmed text is validated, so e.g. three
                // spaces count as non-empty and are checked as an empty string. Empty input
                // disables confirm and hides the tip, and the tip shows only for non-empty invalid
                // input.
                if(!TextUtils.isEmpty(s.toString())){
                    if(ValueJoiner.isValidPassword(s.toString().trim())){
                        confirmButton.setEnabled(true);
                        passwordTipView.setVisibility(View.GONE);
                    }else{
                        confirmButton.setEnabled(false);
                        passwordTipView.setVisibility(View.VISIBLE);
                    }
                }else{
                    confirmButton.setEnabled(false);
                    passwordTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void registerByMail() {
        // The password is trimmed here as in validation, so the value sent is the one that was
        // checked.
        final String password = passwordInput.getText().toString().trim();
        // Sends email, password and the code from the Intent in one call. The reply's "token"
        // field is stored as the session token with an empty platform.
        TourApi.loginByCode(email, password, code, new ApiCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                JSONObject object = JSONObject.parseObject(json);
                String token = object.getString("token");
                UserSessionStore.saveToken(token);
                UserSessionStore.savePlatform("");
                Log.e("PasswordSet","注册成功");
                EventBus.getDefault().post(new RegisterSuccessEvent("mail_register_success"));
                // The screen is finished before the optional jump, so this page is not returned to
                // from the purchase guide.
                finish();
                if (UserSessionStore.sessionActive){
                    Router.getInstance().build("/user/guidepurchase").navigation();
                }
            }

            @Override
            public void onError(HttpException e) {
                ToastUtil.show(getString(R.string.toast_register_error)+e.getMessage());
            }
        });
    }

    private void setPasswordByPhone(){
        String password = passwordInput.getText().toString().trim();
        // Only the password is sent on this path, with no email, phone or code.
        TourApi.setPassword(password, new ApiCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                finish();
                if (UserSessionStore.sessionActive){
                    Router.getInstance().build("/user/guidepurchase").navigation();
                }
            }

            @Override
            public void onError(HttpException e) {
                ToastUtil.show(getString(R.string.toast_set_psd_fail)+e.getMessage());
            }
        });
    }

    private void resetPassword() {
        String password = passwordInput.getText().toString().trim();
        // A non-empty phone wins, otherwise the email is used as the account. For example, a null
        // phone with an email given sends the email.
        String account = TextUtils.isEmpty(phone)?email:phone;
        TourApi.registerAccount(account, password, code, new ApiCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // On success this screen is not finished, and the login screen opens above it.
                Router.getInstance().build("/user/accountlogin").navigation();
            }

            @Override
            public void onError(HttpException e) {
                ToastUtil.show(getString(R.string.toast_reset_psd_fail) + e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Back opens the purchase guide only for phone registration with an active
                // session, and other origins just close.
                if (from.equals("from_phone_register") && UserSessionStore.sessionActive){
                    Router.getInstance().build("/user/guidepurchase").navigation();
                }
                break;
            case R.id.btn_confirm:
                if (from.equals("from_phone_register")) {
                    setPasswordByPhone();
                } else if (from.equals("from_mail_register")) {
                    registerByMail();
                } else if (from.equals("from_reset_password")) {
                    resetPassword();
                }
                break;
            case R.id.iv_secret:
              // Visible text uses HideReturnsTransformationMethod and masked text uses
              // PasswordTransformationMethod, with the icon swapped to match.
              passwordVisible = !passwordVisible;
              if (passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                secretToggleView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_secret));
              } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                secretToggleView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_no_secret));
              }
              break;
            case R.id.tv_set_later:
                // Set later closes the screen without sending a password and opens the purchase
                // guide when a session is active.
                finish();
                if (UserSessionStore.sessionActive){
                    Router.getInstance().build("/user/guidepurchase").navigation();
                }
                break;
        }
    }
}
