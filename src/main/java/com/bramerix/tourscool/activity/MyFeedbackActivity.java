/*
 * Collects free-text feedback and posts it through TourApi.submitFeedback. The commit button is
 * enabled at full opacity only while the input has text, and is dimmed to 0.6 alpha and disabled
 * otherwise. A successful submit shows a toast and closes the screen.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.ToastUtil;

@Route(path = "/user/feedback")
public class MyFeedbackActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etContent;
    private TextView tvBtnCommit;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        ivBack = this.findViewById(R.id.back);
        tvTitle = this.findViewById(R.id.title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(getString(R.string.fragment_mine_feedback));
        etContent = this.findViewById(R.id.et_feedback);
        tvBtnCommit = this.findViewById(R.id.btn_commit);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit. TextUtils.isEmpty treats any character, spaces included, as
                // content.
                if (!TextUtils.isEmpty(s)) {
                    tvBtnCommit.setAlpha(1.0f);
                    tvBtnCommit.setEnabled(true);
                } else {
                    tvBtnCommit.setAlpha(0.6f);
                    tvBtnCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        // Leading and trailing whitespace is trimmed before sending; for example, "  slow app " is
        // sent as "slow app".
        TourApi.submitFeedback(etContent.getText().toString().trim(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ToastUtil.showToast(getString(R.string.feedback_submit_success));
                finish();
            }

            @Override
            public void onFailure(HttpException ex) {
                // A failed submit keeps the screen open so the typed feedback is not lost.
                ToastUtil.showToast(ex.getMessage());
            }
        });
    }
}
