/*
 * Shows a form for reporting a problem with a voice guide entry, whose id arrives as the "voiceId"
 * extra and is copied into voiceId by the router. initView binds the header, three error-type
 * checkboxes, a message field and a commit button. Tapping commit turns the checked boxes into the
 * codes "1", "2" and "3", joins them, and sends them with the message through TourApi.reportVoice.
 * A successful report closes the screen with a success toast; a failure, or a missing message or
 * type, only shows a toast and leaves the form open.
 */
package com.bramerix.voiceguide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.ValueJoiner;

@Route(path = "/voice/error")
public class VoiceErrorCorrectActivity extends BaseActivity {
    @Autowired
    public String voiceId;

    private TextView titleView;
    private ImageView backView;

    private View dividerView;

    private CheckBox infoErrorCheckBox;
    private CheckBox voiceErrorCheckBox;
    private CheckBox otherErrorCheckBox;

    private EditText messageEditText;
    private TextView commitView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so voiceId is already set when the base class
        // begins its own setup.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_voice_error_correct);

        // The title view is looked up by an id from the xpopup library's R class, so the inflated
        // layout must contain a view with that id.
        titleView = (TextView) findViewById(com.lxj.xpopup.R.id.title);
        titleView.setText(getString(R.string.voice_error_correct));

        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(view -> VoiceErrorCorrectActivity.this.finish());

        dividerView = findViewById(R.id.divider);
        dividerView.setVisibility(View.INVISIBLE);

        infoErrorCheckBox = (CheckBox) findViewById(R.id.cb_info_error);
        voiceErrorCheckBox = (CheckBox) findViewById(R.id.cb_voice_error);
        otherErrorCheckBox = (CheckBox) findViewById(R.id.cb_other_error);

        messageEditText = (EditText) findViewById(R.id.et_message);

        commitView = (TextView) findViewById(R.id.tv_error_commit);
        commitView.setOnClickListener(v -> submitCorrection());
    }

    private void submitCorrection() {
        String message = messageEditText.getText().toString();

        // Codes are added in checkbox order, so checking info and other errors gives ["1", "3"],
        // and checking nothing gives an empty list.
        List<String> types = new ArrayList<>();
        if (infoErrorCheckBox.isChecked()) types.add("1");
        if (voiceErrorCheckBox.isChecked()) types.add("2");
        if (otherErrorCheckBox.isChecked()) types.add("3");

        String type = ValueJoiner.join(types);

        // Both the typed message and the joined type string must be non-empty; the message isn't
        // trimmed, so text made only of spaces still passes this check.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(type)) {
            TourApi.reportVoice(voiceId, message, type, new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // The activity finishes before the toast is shown, but the toast text is still
                    // read from this activity's resources.
                    VoiceErrorCorrectActivity.this.finish();
                    ToastUtil.show(VoiceErrorCorrectActivity.this.getString(R.string.voice_error_submit_success));
                }

                @Override
                public void onError(HttpException e) {
                    // On failure the form stays open with its input intact, so the user can press
                    // commit again.
                    ToastUtil.show(VoiceErrorCorrectActivity.this.getString(R.string.voice_error_submit_fail));
                }
            });
        } else {
            ToastUtil.show(getString(R.string.voice_error_submit_tip));
        }
    }
}
