/*
 * Lets the user create a new traveler record, or edit one passed in through routing. The form
 * covers Chinese name, first and last name, passport, nationality, phone with country code, email,
 * birthday and gender, and is saved through TourApi. initView binds the views and listeners, and a
 * non-null injected travlerModel switches the page to edit mode and prefills the form. Nationality
 * and phone code come from a country picker opened for a result and read back in onActivityResult.
 * The save button runs validateForm, then createTraveler or updateTraveler; each builds the model,
 * shows the loading popup, and on success closes the page and posts an EventBus message.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CountryEntity;
import com.bramerix.tourscool.model.TravlerModel;

import java.util.Calendar;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import unnamed.EventMessage;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.Router;
import org.greenrobot.eventbus.EventBus;

// 游客编辑页面
@Route(path = "/user/travleredit")
public class TravlerEditActivity extends BaseActivity {

    // 初始数据
    @Autowired
    public TravlerModel travlerModel;

    // 顶部标题
    private ImageView backButton;
    private TextView titleView;
    private TextView completeView;

    // 中文姓名，姓，和名
    private EditText nameCnEdit;
    private EditText firstNameEdit;
    private EditText lastNameEdit;

    // 国家和护照号码
    private LinearLayout countryLayout;
    private TextView countryNameView;
    private EditText passportEdit;

    // 国家码和手机号码
    private LinearLayout phoneLayout;
    private TextView telcodeView;
    private EditText phoneEdit;

    // 护照信息
    private ImageView passportIcon;
    // 邮箱
    private EditText emailEdit;

    // 出生日期
    private RelativeLayout birthdayLayout;
    private TextView birthdayView;
    // 生日日期, 年, 月, 日
    private String birthDate;
    /**
     * Picker state; birthMonth is zero-based, as Calendar and DatePickerDialog use it, and
     * birthDate is the formatted text shown in birthdayView.
     */
    private int birthYear, birthMonth, birthDay;

    // 选择性别
    private ImageView maleIcon;
    private ImageView femaleIcon;
    /**
     * Holds "m" or "f" and defaults to male; updateGenderIcons treats any value other than "m" as
     * female.
     */
    private String gender = "m";

    // 国家选择
    private CountryEntity country;
    // 国家码选择
    private CountryEntity phoneCountry;

    // 编辑新增游客模式
    private boolean editMode = false;

    // 保存中弹出框
    private ActivityTipPopup loadingDialog;

    // 游客对象
    private TravlerModel editingTraveler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 注入路由参数
        Router.getInstance().inject(this);
        // Route parameters are injected before super.onCreate, so travlerModel is set before the
        // base class's creation steps run.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_travler_edit);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        completeView = (TextView) findViewById(R.id.complete);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getString(R.string.traveller_edit_title));
        // The shared title bar's right-hand text view is reused here as the save button.
        completeView.setVisibility(View.VISIBLE);
        completeView.setText(getString(R.string.title_save));

        countryLayout = (LinearLayout) findViewById(R.id.ll_country);
        countryNameView = (TextView) findViewById(R.id.tv_country_name);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 marks a nationality pick; onActivityResult stores the returned
                // country in the country field.
                Router.getInstance().build("/user/countryselect").navigation(currentActivity, 100);
            }
        });

        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        telcodeView = (TextView) findViewById(R.id.tv_telcode);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 marks a phone-code pick, kept apart from 100 so the same picker
                // page can fill either field.
                Router.getInstance().build("/user/countryselect").navigation(currentActivity, 101);
            }
        });

        // 护照信息介绍
        passportIcon = (ImageView) findViewById(R.id.iv_passport);
        passportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravlerEditActivity.this, PassportTipActivity.class);
                TravlerEditActivity.this.startActivity(intent);
            }
        });

        // 出生日期
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });

        // 选择性别
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);
        maleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "m";
                updateGenderIcons();
            }
        });
        femaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "f";
                updateGenderIcons();
            }
        });

        nameCnEdit = (EditText) findViewById(R.id.et_name_cn);
        firstNameEdit = (EditText) findViewById(R.id.et_firstname);
        lastNameEdit = (EditText) findViewById(R.id.et_lastname);
        passportEdit = (EditText) findViewById(R.id.et_passport);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        emailEdit = (EditText) findViewById(R.id.et_email);

        // 增加输入监听事件
        addTextWatchers();

        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm must pass first; editMode then chooses between updating the
                // injected model and creating a new one.
                if (validateForm()) {
                    if (editMode) {
                        updateTraveler();
                    } else {
                        createTraveler();
                    }
                }
            }
        });

        // One popup instance is shared by createTraveler and updateTraveler, and each of them
        // dismisses it on both success and error.
        loadingDialog = new ActivityTipPopup(currentActivity);

        // Edit mode is decided only here: a model passed through the route means editing, while no
        // model means adding a new traveler.
        if (travlerModel != null) {
            editMode = true;
            fillForm();
        }
    }

    // 初始化填充数据，编辑模式
    private void fillForm() {
        // The nationality, telcode and birthday text views are filled from the model, but country
        // and phoneCountry stay null, so saving without re-picking keeps the old nationality and
        // the stored phone code.
        nameCnEdit.setText(travlerModel.name_cn);
        firstNameEdit.setText(travlerModel.firstname);
        lastNameEdit.setText(travlerModel.lastname);
        passportEdit.setText(travlerModel.passport);
        countryNameView.setText(travlerModel.nationality);
        if (!TextUtils.isEmpty(travlerModel.phone)) {
            // Phone is stored as "code-number", for example "86-13800000000" shows "+86" and
            // "13800000000"; with no dash indexOf gives -1, so the number is the whole string and
            // the telcode is left as it is.
            int index = travlerModel.phone.indexOf("-");
            phoneEdit.setText(travlerModel.phone.substring(index + 1));
            if (index >= 0) {
                telcodeView.setText("+" + travlerModel.phone.substring(0, index));
            }
        }
        emailEdit.setText(travlerModel.email);

        birthdayView.setText(travlerModel.dob);
        // The model's gender, when set, replaces the "m" default; updateGenderIcons calls equals
        // on it.
        if (travlerModel.gender != null) {
            gender = travlerModel.gender;
        }
        // Called even when the model has no gender, so the icons match the "m" default on first
        // display.
        updateGenderIcons();
    }

    // 增加输入监听
    private void addTextWatchers() {
        // All four watchers apply the same rule to first name, last name, passport and phone. They
        // only dim the save button to 0.6 alpha and never disable it, so validateForm still guards
        // the save. Chinese name and email are optional and have no watcher.
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isRequiredFilled()) {
                    completeView.setAlpha(1.0f);
                } else {
                    completeView.setAlpha(0.6f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isRequiredFilled()) {
                    completeView.setAlpha(1.0f);
                } else {
                    completeView.setAlpha(0.6f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passportEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isRequiredFilled()) {
                    completeView.setAlpha(1.0f);
                } else {
                    completeView.setAlpha(0.6f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isRequiredFilled()) {
                    completeView.setAlpha(1.0f);
                } else {
                    completeView.setAlpha(0.6f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 显示出生日期选择api
    private void showBirthdayPicker() {
        // The three birth fields are reset to today on every open, so the dialog always starts at
        // the current date rather than at a date picked earlier or prefilled from the model.
        Calendar c = Calendar.getInstance();
        birthYear = c.get(Calendar.YEAR);
        birthMonth = c.get(Calendar.MONTH);
        birthDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(currentActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                birthYear = year;
                birthMonth = month;
                birthDay = dayOfMonth;

                // DatePicker months are zero-based, hence month + 1, and no zero padding is added:
                // picking 5 March 1990 gives "1990-3-5".
                birthDate = birthYear + "-" + (month + 1) + "-" + dayOfMonth;
                birthdayView.setText(birthDate);
            }
        }, birthYear, birthMonth, birthDay);
        datePicker.show();
    }

    // 更新性别图标
    private void updateGenderIcons() {
        // gender is never null here, because it starts as "m" and fillForm only copies a non-null
        // model value.
        if (gender.equals("m")) {
            maleIcon.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.icon_checked_blue));
            femaleIcon.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.icon_uncheck_blue));
        } else {
            femaleIcon.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.icon_checked_blue));
            maleIcon.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.icon_uncheck_blue));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and leaves the current selection
        // and text unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (data != null) {
                    country = (CountryEntity) data.getSerializableExtra("country");
                    countryNameView.setText(country.getName());
                }
            } else if (requestCode == 101) {
                if (data != null) {
                    phoneCountry = (CountryEntity) data.getSerializableExtra("country");
                    telcodeView.setText("+" + phoneCountry.getTelcode());
                }
            }
        }
    }

    // 创建新游客
    private void createTraveler() {
        // A new model is built on each save, so no id is set and the server assigns one.
        editingTraveler = new TravlerModel();
        editingTraveler.name_cn = nameCnEdit.getText().toString().trim();
        editingTraveler.firstname = firstNameEdit.getText().toString().trim();
        editingTraveler.lastname = lastNameEdit.getText().toString().trim();
        editingTraveler.passport = passportEdit.getText().toString().trim();
        // Without a picked country, nationality stays unset on the new model.
        if (country != null) {
            editingTraveler.nationality = country.getName();
        }
        if (phoneCountry != null) {
            // The phone is stored as "code-number". With no picked code it falls back to 86, so
            // "13800000000" becomes "86-13800000000".
            editingTraveler.phone = phoneCountry.getTelcode() + "-" + phoneEdit.getText().toString().trim();
        } else {
            editingTraveler.phone = "86-" + phoneEdit.getText().toString().trim();
        }
        editingTraveler.email = emailEdit.getText().toString().trim();
        // dob is read back from the view text, so it holds the picked date or stays empty when
        // none was chosen.
        editingTraveler.dob = birthdayView.getText().toString();
        editingTraveler.gender = gender;
        loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_saving));
        // The model is sent as a fastjson string of its fields, including any that were left null.
        TourApi.saveTraveler(JSONObject.toJSONString(editingTraveler), new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                loadingDialog.dismiss();
                // The "traveler_add" event is posted after finish; TravlerSelectActivity shifts
                // its selected positions by one and reloads on it.
                finish();
                EventBus.getDefault().post(new EventMessage("traveler_add"));
            }

            @Override
            public void onError(HttpException e) {
                loadingDialog.dismiss();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    // 编辑游客
    private void updateTraveler() {
        // The injected model object itself is overwritten, not a copy, so its fields hold the form
        // values even if the request later fails.
        editingTraveler = travlerModel;
        editingTraveler.name_cn = nameCnEdit.getText().toString().trim();
        editingTraveler.firstname = firstNameEdit.getText().toString().trim();
        editingTraveler.lastname = lastNameEdit.getText().toString().trim();
        editingTraveler.passport = passportEdit.getText().toString().trim();
        if (country != null) {
            editingTraveler.nationality = country.getName();
        }
        if (phoneCountry != null) {
            editingTraveler.phone = phoneCountry.getTelcode() + "-" + phoneEdit.getText().toString().trim();
        } else {
            // With no new code picked, the prefix of the stored phone is kept: "1-5551234" keeps
            // "1", and an empty phone or one without a dash falls back to "86".
            String oldPhone = editingTraveler.phone;
            int index = TextUtils.isEmpty(oldPhone) ? -1 : oldPhone.indexOf("-");
            String code = index >= 0 ? oldPhone.substring(0, index) : "86";
            editingTraveler.phone = code + "-" + phoneEdit.getText().toString().trim();
        }
        editingTraveler.email = this.emailEdit.getText().toString().trim();
        editingTraveler.dob = birthdayView.getText().toString();
        editingTraveler.gender = gender;

        loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_saving));
        String json = JSONObject.toJSONString(editingTraveler);
        // The record is addressed by its customer_contract_id, which only edit-mode models carry.
        TourApi.updateTraveler(editingTraveler.customer_contract_id, json, new ApiCallback<TravlerModel>() {
            @Override
            public void onSuccess(TravlerModel travler) {
                super.onSuccess(travler);
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("traveler", travler);
                // The caller gets the server's returned model under the "traveler" key, not the
                // locally edited one.
                setResult(RESULT_OK, intent);

                finish();
                // TravlerSelectActivity reloads its list on this event; only "traveler_add" also
                // shifts its selected positions.
                EventBus.getDefault().post(new EventMessage("traveler_EDIT"));
            }

            @Override
            public void onError(HttpException e) {
                loadingDialog.dismiss();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    // 检查必填选项
    private boolean isRequiredFilled() {
        // Values are trimmed first, so a field holding only spaces counts as empty.
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        String passport = passportEdit.getText().toString().trim();
        String phoneNumber = phoneEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(firstName) &&
                !TextUtils.isEmpty(lastName) &&
                !TextUtils.isEmpty(passport) &&
                !TextUtils.isEmpty(phoneNumber)) {
            return true;
        }
        return false;
    }

    // 校验表单数据
    private boolean validateForm() {
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        String passport = passportEdit.getText().toString().trim();
        String phoneNumber = phoneEdit.getText().toString().trim();

        // The checks run in a fixed order and stop at the first empty field, so only one toast
        // shows at a time.
        if (TextUtils.isEmpty(firstName)) {
            ToastUtil.show(getString(R.string.toast_edit_first_name));
            return false;
        }
        if (TextUtils.isEmpty(lastName)) {
            ToastUtil.show(getString(R.string.toast_edit_last_name));
            return false;
        }
        if (TextUtils.isEmpty(passport)) {
            ToastUtil.show(getString(R.string.toast_edit_passport_num));
            return false;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(getString(R.string.toast_edit_phone_start_with));
            return false;
        }
        return true;
    }
}
