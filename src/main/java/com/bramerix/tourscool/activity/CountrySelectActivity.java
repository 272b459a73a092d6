/*
 * Lets the user pick a country from an indexed list and returns it to the caller as an activity
 * result. onCreate builds the views, then setupList attaches an empty adapter and its click
 * handler, and only then loadCountries asks TourApi for the data, so the adapter exists before the
 * callback fills it.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CountryEntity;

import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import unnamed.ApiCallback;
import unnamed.CountryAdapter;
import unnamed.IndexedAdapter;
import unnamed.TourApi;

/**
 * @ Describe: 国家选择页面
 */
@Route(path = "/user/countryselect")
public class CountrySelectActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    /**
     * Indexed list view; its adapter is the countryAdapter field, which loadCountries later fills.
     */
    private IndexableLayout countryList;
    private CountryAdapter countryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_select);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.country_sel_title));
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        countryList = findViewById(R.id.indexableLayout);
        countryList.setLayoutManager(new LinearLayoutManager(this));
        setupList();
        loadCountries();
    }

    public void setupList() {
        countryAdapter = new CountryAdapter(this);
        countryList.setAdapter(countryAdapter);
        // Overlay style and compare mode are library settings applied once, before any items are
        // added.
        countryList.setOverlayStyle_Center();
        countryList.setCompareMode(0);
        //列表项点击，返回所选国家
        countryAdapter.setOnItemContentClickListener(new IndexedAdapter.OnContentClickListener<CountryEntity>() {

            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryEntity entity) {
                // Clicks reporting a negative originalPosition are ignored, so only rows with a
                // real source position end the page.
                if (originalPosition >= 0) {
                    Intent resultIntent = new Intent();
                    // The caller reads the chosen CountryEntity under the "country" key when the
                    // result code is RESULT_OK.
                    resultIntent.putExtra("country", entity);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
    }

    /**
     * 加载国家列表
     */
    private void loadCountries() {
        TourApi.getCountryList(new ApiCallback<CountryEntity>() {
            @Override
            public void onSuccess(List<CountryEntity> data) {
                super.onSuccess(data);
                // A null or empty response leaves the adapter as it was; together with the empty
                // onError, a failed or empty load shows an empty list.
                if (data != null && data.size() > 0) {
                    countryAdapter.setItems(data);
                    countryAdapter.refresh();
                }
            }
            @Override
            public void onError(HttpException exception) {
            }
        });
    }
}
