/*
 * Profile edit screen for the signed-in user. initView reads the stored UserInfo, fills every
 * field from it and calls bindListeners. Avatar, nickname, gender and birthday edits write into
 * editedUser and call enableSave. Name, phone and email edits go through routed screens and return
 * through onActivityResult with request codes 200, 201 and 202. Phone and email results are also
 * written straight into the stored session info. The save button sends editedUser through
 * TourApi.updateUserInfo, posts "change_user_info" and closes the screen. Logout clears the token
 * and posts LoginEvent and MessageEvent for subscribers. Umeng page tracking is paired across
 * onResume and onPause.
 */
package com.bramerix.tourscool.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.Calendar;
import java.util.Objects;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoginEvent;
import unnamed.MessageEvent;
import unnamed.PhotoPickerHelper;
import unnamed.Router;
import unnamed.ToastUtil;
import unnamed.TourApi;
import unnamed.UserSessionStore;

/**
 * 用户信息页面
 */
@Route(path = "/user/infoedit")
public class UserInfoEditActivity extends BaseActivity {

    /**
     * Read from UserSessionStore in initView; the edit listeners compare new values against it.
     */
    private UserInfo originalUser;
    private UserInfo editedUser;

    private FrescoImageView avatarView;
    private EditText nickNameEdit;

    private EditText nameEdit;

    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    private EditText birthdayEdit;

    private EditText phoneEdit;
    private EditText emailEdit;

    private TextView changePhoneView, changeMailView;

    private int birthYear, birthMonth, birthDay;

    private View nameRow, birthdayRow;
    private RelativeLayout bindRow;

    private TextView logoutButton;

    private String birthday;

    private ImageView backButton;
    private TextView titleView;
    private TextView saveButton;

    private ActivityTipPopup loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Router injection runs before super.onCreate, as in the other routed screens.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        saveButton = (TextView) findViewById(R.id.complete);
        saveButton.setVisibility(View.VISIBLE);
        // Save stays disabled until some change calls enableSave.
        saveButton.setEnabled(false);
        saveButton.setText(getString(R.string.title_save));
        titleView.setText(getString(R.string.user_info_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoEditActivity.this.finish();
            }
        });

        originalUser = UserSessionStore.getUserInfo();
        // Both fields refer to the same UserInfo object, so every write to editedUser is also seen
        // through originalUser.
        editedUser = originalUser;

        avatarView = (FrescoImageView) findViewById(R.id.fv_avatar);
        avatarView.setImageURI(originalUser.face, false);

        nickNameEdit = (EditText)findViewById(R.id.et_nick_name);
        nickNameEdit.setText(originalUser.nickname);

        nameEdit = (EditText) findViewById(R.id.et_name);
        nameRow = findViewById(R.id.view_name);
        bindRow = (RelativeLayout) findViewById(R.id.rl_user_bind);

        // The name is built from up to three parts. With chinese_name "C", first_name "F" and
        // last_name "L", it reads "C  F/L". Without chinese_name it reads "F/L", and with only
        // last_name it reads "/L". onActivityResult rebuilds it the same way for request 200.
        String name = "";
        if (!TextUtils.isEmpty(originalUser.chinese_name)) {
            name = originalUser.chinese_name;
        }

        if (!TextUtils.isEmpty(originalUser.first_name)) {
            if (!TextUtils.isEmpty(originalUser.chinese_name)) {
                name = name + "  " + originalUser.first_name;
            } else {
                name = originalUser.first_name;
            }
        }

        if (!TextUtils.isEmpty(originalUser.last_name)) {
            name = name + "/" + originalUser.last_name;
        }
        nameEdit.setText(name);

        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        femaleButton = (RadioButton) findViewById(R.id.rb_female);

        // Any gender other than "m", including an empty one, checks the female button.
        if (originalUser.gender.equals("m")) {
            maleButton.setChecked(true);
            femaleButton.setChecked(false);
        } else {
            maleButton.setChecked(false);
            femaleButton.setChecked(true);
        }

        birthdayEdit = (EditText) findViewById(R.id.et_birthday);
        birthdayEdit.setText(originalUser.dob);
        birthdayRow = findViewById(R.id.view_birthday);

        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        emailEdit = (EditText) findViewById(R.id.et_mail);

        changePhoneView = (TextView) findViewById(R.id.tv_change_phone);
        changeMailView = (TextView) findViewById(R.id.tv_change_mail);

        if (TextUtils.isEmpty(originalUser.phone)) {
            phoneEdit.setText("");
        } else {
            // The phone is shown as plus sign, tel_code, a space and the number, e.g. tel_code 1
            // and phone 5550100 become "+1 5550100".
            phoneEdit.setText("+" + originalUser.tel_code + " " + originalUser.phone);
        }
        emailEdit.setText(originalUser.email);

        logoutButton = (TextView)findViewById(R.id.btn_logout);

        loadingDialog = new ActivityTipPopup(currentActivity);

        bindListeners();
    }

    private void bindListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerHelper helper = new PhotoPickerHelper();
                helper.showMediaChooser(currentActivity);
                // The upload callback displays the returned url but stores the returned key as the
                // face value that is sent on save.
                helper.setCallback(new PhotoPickerHelper.PhotoUploadCallback() {
                    @Override
                    public void onUploaded(String url, String key) {
                        avatarView.setImageURI(url);
                        editedUser.face = key;
                        enableSave();
                    }
                });
            }
        });

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a trimmed nickname that differs from originalUser.nickname is written and
                // enables save. Because editedUser is the same object, that write also changes
                // originalUser.nickname.
                String nickname = nickNameEdit.getText().toString().trim();
                if (!originalUser.nickname.equals(nickname)) {
                    editedUser.nickname = nickname;
                    enableSave();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current name parts go to the name screen; its result comes back as request
                // 200 and is handled in onActivityResult.
                Router.getInstance().build("/user/changename")
                        .withString("firstName", editedUser.first_name)
                        .withString("lastName", editedUser.last_name)
                        .withString("chineseName", editedUser.chinese_name)
                        .navigation(currentActivity, 200);
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The female radio id maps to "f" and the male id to "m"; the result is compared
                // with the shared gender field, as with the nickname.
                String gender = null;
                if (i == R.id.rb_female) {
                    gender = "f";
                } else if (i == R.id.rb_male) {
                    gender = "m";
                }

                if (!gender.equals(originalUser.gender)) {
                    editedUser.gender = gender;
                    enableSave();
                }
            }
        });

        birthdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfo();
            }
        });

        changePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone and mail both open the same route, told apart by "type"; the request codes
                // 201 and 202 select the result branch in onActivityResult.
                Router.getInstance().build("/user/resetphonemail")
                        .withString("type", "phone")
                        .navigation(currentActivity, 201);
            }
        });

        changeMailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().build("/user/resetphonemail")
                        .withString("type", "mail")
                        .navigation(currentActivity, 202);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is cleared before the screen closes and the logout events are posted,
                // so subscribers see the session already ended.
                UserSessionStore.clearToken();

                UserInfoEditActivity.this.finish();
                EventBus.getDefault().post(new LoginEvent(true));
                EventBus.getDefault().post(new MessageEvent("user_logout"));
            }
        });

        bindRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().build("/user/accountbind").navigation(currentActivity);
            }
        });
    }

    /**
     * The whole editedUser is sent, not only the changed fields. On failure the error message is
     * shown and the screen stays open with its edits.
     */
    private void saveUserInfo() {
        loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_saving));
        TourApi.updateUserInfo(editedUser, new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo event) {
                super.onSuccess(event);
                loadingDialog.dismiss();
                EventBus.getDefault().post(new MessageEvent("change_user_info"));
                UserInfoEditActivity.this.finish();
            }

            @Override
            public void onFailure(HttpException error) {
                loadingDialog.dismiss();
                ToastUtil.show(error.getMessage());
            }
        });
    }

    private void showDatePicker() {
        // The picker always opens at today's date, not at the stored birthday.
        Calendar rightNow = Calendar.getInstance();
        birthYear = rightNow.get(Calendar.YEAR);
        birthMonth = rightNow.get(Calendar.MONTH);
        birthDay = rightNow.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateListener =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        birthYear = year;
                        birthMonth = monthOfYear;
                        birthDay = dayOfMonth;
                        // The picker's month is zero-based, hence the plus one, and nothing is
                        // zero-padded: picking 5 March 1990 gives monthOfYear 2 and "1990-3-5".
                        birthday = birthYear + "-" + (birthMonth + 1) + "-" + birthDay;
                        birthdayEdit.setText(birthday);

                        editedUser.dob = birthday;
                        enableSave();
                    }
                };
        DatePickerDialog dpDialog = new DatePickerDialog(currentActivity, dateListener, birthYear, birthMonth, birthDay);
        dpDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the fields keep their current values.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                if (data != null) {
                    // The name screen returns its three strings inside a "bundle" extra.
                    String firstName = data.getBundleExtra("bundle").getString("firstName");
                    String lastName = data.getBundleExtra("bundle").getString("lastName");
                    String chineseName = data.getBundleExtra("bundle").getString("chineseName");
                    String name = "";

                    // Objects.equals treats two nulls as equal, so an unset part that comes back
                    // null counts as unchanged.
                    if (!Objects.equals(firstName, originalUser.first_name)
                            || !Objects.equals(lastName, originalUser.last_name)
                            || !Objects.equals(chineseName, originalUser.chinese_name)) {
                        enableSave();

                        editedUser.first_name = firstName;
                        editedUser.last_name = lastName;
                        editedUser.chinese_name = chineseName;

                        if (!TextUtils.isEmpty(chineseName)) {
                            name = chineseName;
                        }

                        if (!TextUtils.isEmpty(firstName)) {
                            if (!TextUtils.isEmpty(chineseName)) {
                                name = name + "  " + firstName;
                            } else {
                                name = firstName;
                            }
                        }

                        if (!TextUtils.isEmpty(lastName)) {
                            name = name + "/" + lastName;
                        }

                        nameEdit.setText(name);
                    }
                }

            } else if (requestCode == 201) {
                if (data!= null) {
                    String code = data.getStringExtra("telcode");
                    String phone = data.getStringExtra("phone");
                    // The returned phone is also written into originalUser and the stored session
                    // info below, so it stays even if the user leaves without saving.
                    enableSave();

                    if (TextUtils.isEmpty(phone)) {
                        phoneEdit.setText("");
                    } else {
                        phoneEdit.setText("+" + code + " " + phone);
                    }

                    // editedUser and originalUser are the same object, so these two pairs of
                    // assignments write the same fields.
                    editedUser.tel_code = code;
                    editedUser.phone = phone;
                    originalUser.tel_code = code;
                    originalUser.phone = phone;

                    // The stored copy is re-read, updated and saved, so the new number is kept in
                    // the session even if the user leaves without saving.
                    UserInfo storedUser = UserSessionStore.getUserInfo();
                    storedUser.tel_code = code;
                    storedUser.phone = phone;
                    UserSessionStore.saveUserInfo(storedUser);
                }

            } else if (requestCode == 202) {
                if (data != null) {
                    String mail = data.getStringExtra("mail");
                    enableSave();
                    emailEdit.setText(mail);

                    editedUser.email = mail;
                    originalUser.email = mail;
                    // As with the phone, the new mail is written into the stored session info
                    // right away.
                    UserInfo storedUser = UserSessionStore.getUserInfo();
                    storedUser.email = mail;
                    UserSessionStore.saveUserInfo(storedUser);
                }
            }
        }
    }

    private void enableSave() {
        // Makes save fully opaque and clickable; no code here disables it again.
        saveButton.setAlpha(1.0f);
        saveButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng tracking for "ModifyUserInfoPage"; onPause ends it with the same name, so
        // the two strings must stay identical.
        MobclickAgent.onPageStart("ModifyUserInfoPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyUserInfoPage");
    }
}
