/*
 * Shows a list of destination cities fetched from TourApi. initView reuses the voice-guide layout
 * and its rv_home list, sets a fixed title and the back button, then loadCities creates the
 * adapter only once data arrives.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CitySelectModel;
import com.bramerix.tourscool.view.adapter.CitySelectAdapter;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.TourApi;

/**
 * @Describe: 目的地城市选择
 */
@Route(path = "/destination/cityselect")
public class DesCitySelectActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView cityList;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_voice_guide_main);

        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        cityList = findViewById(R.id.rv_home);

        // The title is a literal string rather than a string resource.
        titleView.setText("城市选择");
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The layout manager is set before any data arrives; the adapter is attached later in the
        // callback.
        cityList.setLayoutManager(new LinearLayoutManager(currentActivity));

        loadCities();

    }

    //展示城市选择列表
    private void loadCities () {
        //获取城市列表
        TourApi.getCitySelect(new ApiCallback<CitySelectModel>() {

                    @Override
                    public void onSuccess(List<CitySelectModel> cities) {
                        super.onSuccess(cities);

                        // A null or empty response attaches no adapter, and onError does nothing,
                        // so a failed or empty load leaves the list blank.
                        if (cities != null && cities.size() > 0) {
                            // A new adapter is built for each successful response, wrapping that
                            // response's list.
                            CitySelectAdapter adapter = new CitySelectAdapter(currentActivity, cities);
                            cityList.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(HttpException exception) {

                    }

                }
        );
    }
}
