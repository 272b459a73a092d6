/*
 * Shows a three-page image banner introducing the new version, with a back button that closes the
 * screen. initParams sets the layout and finds the views, and initData then fills the banner, so
 * bannerView must already be found when initData runs. initView, onResume and onPause only
 * delegate to the base class.
 */
package com.bramerix.tourscool.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.donkingliang.banner.CustomBanner;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/setting/newversion")
public class NewVersionIntrActivity extends BaseActivity {

    // 返回
    private ImageView backButton;
    // banner
    private CustomBanner bannerView;

    @Override
    public void initParams()
    {
        super.initParams();
        // The layout is set here rather than in initView, so the views found below exist before
        // initData uses bannerView.
        setContentView(R.layout.activity_new_version_intro);

        backButton = (ImageView) findViewById(R.id.iv_back);
        bannerView = (CustomBanner) findViewById(R.id.banner_version_page);

        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v)
    {
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
    }

    @Override
    public void initData()
    {
        super.initData();
        // banner图片，写死
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.welcome1);
        images.add(R.mipmap.welcome2);
        images.add(R.mipmap.welcome3);

        // createView makes each page view stretched with FIT_XY; updateUI binds image i from the
        // fixed list.
        bannerView.setPages(new CustomBanner.ViewCreator() {
                                @Override
                                public View createView(Context context, int position) {
                                    ImageView img = new ImageView(context);
                                    img.setScaleType(ImageView.ScaleType.FIT_XY);

                                    return img;
                                }
                                @Override
                                public void updateUI(Context context, View view, int i, Object o) {
                                    ImageView img = (ImageView)view;
                                    img.setImageResource(images.get(i));
                                }
                            }
            , images);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
