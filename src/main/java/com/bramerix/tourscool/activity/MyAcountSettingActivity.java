/*
 * Shows the account settings screen, with either a set-password row or a change-password row
 * depending on whether the logged-in user already has a password. Each row routes to its own
 * screen. The screen closes itself when a "relogin" login event arrives.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import unnamed.Router;
import unnamed.LoginEvent;
import unnamed.UserSessionStore;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 账户设置
 */
@Route(path = "/user/accountsetting")
public class MyAcountSettingActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Subscribed for the whole lifetime of the screen, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void reLogin(LoginEvent event) {
        // Any other message is ignored.
        if (event.getMessage().equals("relogin")) {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_my_account_setting);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.account_setting_title));
        RelativeLayout set_pass = (RelativeLayout) findViewById(R.id.rl_set_password);
        RelativeLayout modify_pass = (RelativeLayout) findViewById(R.id.rl_change_password);
        // With no stored user info, both rows keep the visibility set in the layout.
        if (UserSessionStore.getUserInfo() != null) {
            // When user info exists, exactly one of the two rows is visible: change password if
            // is_password is true, set password if it is false.
            if (UserSessionStore.getUserInfo().is_password) {//is_password:是否有初始密码(false：无  true：有)
                modify_pass.setVisibility(View.VISIBLE);
                set_pass.setVisibility(View.GONE);
            } else {
                modify_pass.setVisibility(View.GONE);
                set_pass.setVisibility(View.VISIBLE);
            }
        }
        set_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/passwordset").withString("from", "from_phone_register").navigation();
            }
        });
        modify_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/changepassword").navigation();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
