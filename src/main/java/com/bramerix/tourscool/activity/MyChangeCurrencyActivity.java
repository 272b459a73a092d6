/*
 * Lets the user pick USD or CNY as the currency. The stored value decides which row shows the blue
 * check. Tapping a row saves the choice, posts a CurrencyChangedEvent so subscribers can refresh,
 * and closes the screen.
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

import unnamed.CurrencyChangedEvent;
import unnamed.CurrencyPrefs;
import org.greenrobot.eventbus.EventBus;

/**
 * 切换币种
 */
@Route(path = "/user/currency")
public class MyChangeCurrencyActivity extends BaseActivity {

    private ImageView backButton;
    private TextView title;
    private RelativeLayout usd_layout, cny_layout;
    private ImageView usd_icon, cny_icon;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_change_currency);
        backButton = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.fragment_mine_currency));

        usd_layout = (RelativeLayout) findViewById(R.id.rl_usd);
        cny_layout = (RelativeLayout) findViewById(R.id.rl_cny);
        usd_icon = (ImageView) findViewById(R.id.iv_usd);
        cny_icon = (ImageView) findViewById(R.id.iv_cny);
        // Only an exact "CNY" checks the CNY row; any other stored value, including "USD", checks
        // USD.
        String currency = CurrencyPrefs.getCurrency();
        if (currency.equals("CNY")) {
            cny_icon.setBackgroundResource(R.mipmap.icon_checked_blue);
            usd_icon.setBackgroundResource(R.mipmap.icon_uncheck_grey);
        } else {
            usd_icon.setBackgroundResource(R.mipmap.icon_checked_blue);
            cny_icon.setBackgroundResource(R.mipmap.icon_uncheck_grey);
        }
        usd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before posting means subscribers that read CurrencyPrefs when the event
                // arrives see the new value. Tapping the row that is already selected still saves,
                // posts and closes.
                CurrencyPrefs.setCurrency("USD");
                EventBus.getDefault().post(new CurrencyChangedEvent());
                finish();
            }
        });
        cny_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the USD row: save, then post, then finish.
                CurrencyPrefs.setCurrency("CNY");
                EventBus.getDefault().post(new CurrencyChangedEvent());
                finish();
            }
        });
    }
}
