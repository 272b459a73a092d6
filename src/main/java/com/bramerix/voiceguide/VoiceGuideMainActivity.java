/*
 * Shows the voice guide's region list: a titled header with a back button, a header button
 * switched to a download icon that opens the download screen, and a vertical list filled from a
 * server request. initView wires the views and then starts loadVoiceList. The request's success
 * callback builds a new VoiceMainAdapter and attaches it only when the returned list has entries.
 * A null or empty result, or a failed request, leaves the list with no adapter.
 */
package com.bramerix.voiceguide;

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
import com.bramerix.voiceguide.adapter.VoiceMainAdapter;
import com.bramerix.voiceguide.model.VoiceMainModel;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TourApi;

/**
 * Description :语音导览主页面
 */
@Route(path = "/guidetour/regionlist")
public class VoiceGuideMainActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;  //下载控件

    /** 城市列表 */
    private RecyclerView listView;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_voice_guide_main);
        // The title id is read from a library's resource class rather than the app's own R.
        titleView = (TextView) findViewById(com.lxj.xpopup.R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        listView = (RecyclerView) findViewById(R.id.rv_home);
        //设置标题文字
        titleView.setText(getString(R.string.voice_guide));
        shareButton = (ImageView) findViewById(R.id.share);
        //更改分享图标为下载图标
        shareButton.setImageResource(R.mipmap.ic_voice_download_disable);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen registered under the route path "/voice/download" through the
                // Router singleton.
                Router.getInstance().build("/voice/download").navigation();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout manager is set here so the list can draw as soon as the adapter arrives in
        // the callback.
        listView.setLayoutManager(new LinearLayoutManager(currentActivity));

        loadVoiceList();

    }

    /**
     * 获取城市列表服务器数据
     */
    private void loadVoiceList() {
        TourApi.getVoiceMain(new ApiCallback<VoiceMainModel>() {
            @Override
            public void onListSuccess(List<VoiceMainModel> voiceList) {
                super.onListSuccess(voiceList);
                // Only a non-empty list gets an adapter; otherwise the list stays blank.
                if(voiceList != null && voiceList.size()>0){
                    VoiceMainAdapter adapter = new VoiceMainAdapter(currentActivity,voiceList);
                    listView.setAdapter(adapter);
                }
            }

            // Failures are ignored, so no error is shown and the list stays empty.
            @Override
            public void onError(HttpException error) {

            }
        });
    }
}
