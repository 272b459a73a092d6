/*
 * Shows a static passport tips page whose only behavior is a title set from resources and a back
 * arrow that closes the screen.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

public class PassportTipActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before findViewById, or the lookups find nothing and leave the
        // fields null.
        setContentView(R.layout.activity_passport_tip);
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getString(R.string.passport_tips_title));
    }
}
