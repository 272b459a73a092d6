/*
 * Shows a titled list of limited-time special price items handed over through the intent. Router
 * injection fills specialModel and title before creation. initView then either binds
 * specialModel.data to a vertical RecyclerView through LimitPriceAdapter or shows an empty
 * placeholder. Nothing is fetched here.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.model.SpecialModel;
import com.bramerix.tourscool.view.adapter.LimitPriceAdapter;

import unnamed.Router;

/**
 * 限时特价列表
 *
 */
@Route(path = "/product/limitprice")
public class LimitPriceListActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout emptyView;
    private RecyclerView priceRecyclerView;

    @Autowired
    public SpecialModel specialModel;
    @Autowired
    public String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the fields are filled before the base class
        // does its creation work.
        Router.getInstance()
              .inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_limit_price);

        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setText(title);

        emptyView = findViewById(R.id.empty_view);
        priceRecyclerView = findViewById(R.id.rv_limit_price);
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));

        // A null model, null data or an empty list each show the empty view and leave the list
        // without an adapter. The checks run in this order so that null is never dereferenced.
        if (specialModel != null && specialModel.data != null && specialModel.data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            LimitPriceAdapter adapter = new LimitPriceAdapter(currentActivity, specialModel.data);
            priceRecyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
