/*
 * Shows the About Us screen: a title bar whose back icon closes the activity, plus five rows that
 * each open another route. Three rows open the shared "/product/web" route and pass it a localized
 * title and a URL from ApiUrls as the "title" and "url" extras. The other two rows go to their own
 * routes with no extras. All views are looked up and wired in initView after setContentView.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import unnamed.Router;
import unnamed.ApiUrls;

/**
 * 关于我们
 */
@Route(path = "/user/about")
public class AboutUsActivity extends BaseActivity {

    /**
     * Kept as fields, but only ever used inside initView.
     */
    private RelativeLayout aboutLayout, wechatLayout;
    private RelativeLayout protocolLayout, protectLayout, contractLayout;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must run before every findViewById below; without the inflated layout those lookups
        // return null and the listener calls would fail.
        setContentView(R.layout.activity_about_xifan);
        ImageView backImageView = findViewById(R.id.back);
        TextView textTitle = findViewById(R.id.title);
        // 初始化标题
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen opened About Us.
                finish();
            }
        });
        textTitle.setText(getString(R.string.about_us_title));

        wechatLayout = findViewById(R.id.rl_wechat);
        aboutLayout = findViewById(R.id.rl_xifan);
        protocolLayout = findViewById(R.id.rl_protocol);
        protectLayout = findViewById(R.id.rl_protect);
        contractLayout = findViewById(R.id.rl_contract);
        
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates without finishing this screen, so pressing back from the next page
                // returns here.
                Router.getInstance().build("/user/wechat").navigation();
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "title" and "url" extra keys are the same ones used by the other web rows
                // and by the login screen's protocol links, so all of them must stay in step.
                Router.getInstance().build("/product/web").withString("title", getString(R.string.about_us_about))
                        .withString("url", ApiUrls.aboutUrl).navigation();
            }
        });
        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same web route as above, but with the protocol title and the user protocol URL.
                Router.getInstance().build("/product/web").withString("title", getString(R.string.about_us_protocol))
                        .withString("url", ApiUrls.userProtocolUrl).navigation();
            }
        });
        protectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same web route, carrying the protect title and its own URL constant from
                // ApiUrls.
                Router.getInstance().build("/product/web").withString("title", getString(R.string.about_us_protect))
                        .withString("url", ApiUrls.xifanProtocolUrl).navigation();
            }
        });
        contractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dedicated route and passes no extras, unlike the web rows above.
                Router.getInstance().build("/user/contract").navigation();
            }
        });
    }
}
