/*
 * Shows a screen that has only a title bar. The back image closes the screen, and the title shows
 * the about_us_wechat string. BaseActivity's onCreate calls initView, so all setup happens there.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

/**
 * The app's WeChat official account, which About us opens from its WeChat row: its title bar.
 */
@Route(path = "/user/wechat")
public class WechatActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before the two findViewById calls, or they find nothing to
        // return.
        setContentView(R.layout.activity_wechat);
        ImageView backImageView = findViewById(R.id.back);
        TextView textTitle = findViewById(R.id.title);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTitle.setText(getString(R.string.about_us_wechat));
    }
}
