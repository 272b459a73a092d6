/*
 * Lets the user switch between simplified and traditional Chinese. If the user has switched
 * before, the saved language type picks the initial check mark; otherwise the current locale check
 * does. Choosing the unchecked option stores a "language changed" flag, a language code and a
 * numeric type. Half a second later it restarts MainActivity in a fresh task.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import unnamed.LanguagePrefs;
import unnamed.LanguageUtil;
import unnamed.Prefs;

/**
 * 切换语言
 */
@Route(path = "/user/language")
public class MyChangeLanguageActivity extends BaseActivity {

    private ImageView backButton;
    private TextView title;
    private RelativeLayout cn_layout, tw_layout;
    private ImageView cn_icon, tw_icon;
    private boolean cn = false;
    private boolean change = false;
    /**
     * These are set when a row is marked checked and are never cleared here, so a second tap on a
     * checked row does nothing.
     */
    private boolean cn_check = false;
    private boolean tw_check = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        backButton = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(v -> onBackClick(v));
        title.setText(getString(R.string.title_change_language));

        cn_layout = (RelativeLayout) findViewById(R.id.rl_cn);
        tw_layout = (RelativeLayout) findViewById(R.id.rl_tw);
        cn_icon = (ImageView) findViewById(R.id.iv_cn);
        tw_icon = (ImageView) findViewById(R.id.iv_tw);

        change = Prefs.getBoolean("language changed", false);
        cn = LanguageUtil.getInstance().isSimplifiedChinese();
        //获取不同语言所选择的位置----选择，打勾
        if (change) {
            // Type 2 is what onCnClick saves, so it selects the simplified row. Any other type,
            // such as 3 from onTwClick, selects traditional.
            if (LanguageUtil.getInstance().getLanguageType() == 2) {
                updateLanguageSelection(true);
            } else {
                updateLanguageSelection(false);
            }
        } else {
            updateLanguageSelection(cn);
        }
        cn_layout.setOnClickListener(v -> onCnClick(v));
        tw_layout.setOnClickListener(v -> onTwClick(v));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCnClick(View view) {
        // Does nothing if this row is already checked.
        if (!cn_check) {
            updateLanguageSelection(true);
            Prefs.putBoolean("language changed", true);
            LanguagePrefs.setLanguage("zh-CN");
            LanguageUtil.getInstance().saveLanguageType(2);
            restartAfterDelay();
        }
    }

    private void onTwClick(View view) {
        if (!tw_check) {
            updateLanguageSelection(false);
            Prefs.putBoolean("language changed", true);
            LanguagePrefs.setLanguage("zh-TW");
            LanguageUtil.getInstance().saveLanguageType(3);
            restartAfterDelay();
        }
    }

    private void restartAfterDelay() {
        // Runs restartMainActivity after 500 ms on the creating thread's looper, the main thread
        // here, so the updated check mark is drawn first.
        new Handler().postDelayed(() -> restartMainActivity(), 500);
    }

    private void restartMainActivity() {
        Intent intent = new Intent(currentActivity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so the app resumes from a new MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(intent);
        currentActivity.overridePendingTransition(R.anim.animo_alph_open, R.anim.animo_alph_close);
    }

    /**
     * Sets only the flag for the row being checked; the other row's flag keeps its value.
     */
    private void updateLanguageSelection(boolean isCn) {
        if (isCn) {
            cn_check = true;
            cn_icon.setBackgroundResource(R.mipmap.icon_checked_blue);
            tw_icon.setBackgroundResource(R.mipmap.icon_uncheck_grey);
        } else {
            tw_check = true;
            cn_icon.setBackgroundResource(R.mipmap.icon_uncheck_grey);
            tw_icon.setBackgroundResource(R.mipmap.icon_checked_blue);
        }
    }
}
