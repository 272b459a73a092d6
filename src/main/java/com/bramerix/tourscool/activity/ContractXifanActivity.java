/*
 * Shows the contact page: three text rows whose tap hands their current text to
 * ValueJoiner.copyText and then shows a copy-success toast, plus a list of service phones that
 * opens the dialer. Everything is wired once in initView, and the phone list comes from
 * ServicePhoneManager's singleton at that moment, not from a network call here.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.model.ServicePhoneModel;
import com.bramerix.tourscool.view.adapter.PhoneListAdapter2;

import java.util.List;

import unnamed.ServicePhoneManager;
import unnamed.ToastUtil;
import unnamed.ValueJoiner;

/**
 * @ Describe: 联系我们页面，展示客服、活动、合作伙伴联系方式及客服电话列表
 */
@Route(path = "/user/contract")
public class ContractXifanActivity extends BaseActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_contract_xifan);
        //初始化控件
        ImageView ivBack = findViewById(R.id.back);
        TextView tvTitle = findViewById(R.id.title);
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题
        tvTitle.setText(getString(R.string.contract_us_title));

        /**
         * 点击复制客服信息到粘贴板
         */
        TextView tvServices = findViewById(R.id.tv_service);
        // The listener reads the view's text at click time, so whatever the layout shows when
        // tapped is what gets passed on, not a value captured here.
        tvServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueJoiner.copyText(tvServices.getText().toString(), ContractXifanActivity.this);
                ToastUtil.show(getString(R.string.toast_copy_success));
            }
        });

        /**
         * 点击复制活动email到粘贴板
         */
        TextView tvMarketing = findViewById(R.id.tv_marketing);
        tvMarketing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueJoiner.copyText(tvMarketing.getText().toString(), ContractXifanActivity.this);
                ToastUtil.show(getString(R.string.toast_copy_success));
            }
        });

        /**
         * 点击复制合作伙伴email到粘贴板
         */
        TextView tvProvider = findViewById(R.id.tv_provider);
        tvProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueJoiner.copyText(tvProvider.getText().toString(), ContractXifanActivity.this);
                ToastUtil.show(getString(R.string.toast_copy_success));
            }
        });

        RecyclerView phoneList = findViewById(R.id.rv_phone_list);
        // The layout manager is set even when no adapter is attached below, so an empty phone list
        // simply renders nothing.
        phoneList.setLayoutManager(new LinearLayoutManager(currentActivity));

        // Declared final so the anonymous click listener can capture it; the position it receives
        // indexes this same list the adapter was built from.
        final List<ServicePhoneModel.PhoneBean> list = ServicePhoneManager.getInstance().getPhones();

        // With a null or empty list no adapter and no click listener are attached, so the area
        // stays blank and nothing is clickable.
        if (list != null && list.size() > 0) {
            PhoneListAdapter2 adapter = new PhoneListAdapter2(currentActivity, list);
            phoneList.setAdapter(adapter);

            //点击电话项，打开拨号界面
            adapter.setOnItemClickListener(new PhoneListAdapter2.OnPhoneItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // The URI is the country code followed by the number with no separator, e.g.
                    // tel_code "+1" and phone "8005550100" give "tel:+18005550100". ACTION_DIAL
                    // only fills in the dialer; the user still places the call.
                    intent.setData(Uri.parse("tel:" + list.get(position).tel_code + list.get(position).phone));
                    startActivity(intent);
                }
            });
        }
    }
}
