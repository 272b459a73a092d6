/*
 * A partial-shadow popup that shows details of a scenic spot: cover image, name, brief, address
 * and opening hours, all taken from a VoiceInfoBean. Its four action buttons forward taps to
 * listeners set by the host: audio list, comment, language and download. setData must be called
 * before the popup is created, because onCreate reads the bean's fields directly to fill the
 * views.
 */
package com.bramerix.voiceguide.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.widget.FrescoImageView;
import com.bramerix.voiceguide.model.VoiceInfoBean;

/**
 * 地图商户详情弹出框
 */
public class MapInfoPopupView extends PartShadowPopupView {

    private Context context;
    private String cityId;
    private VoiceInfoBean baseInfo;

    private String languageId;

    /**
     * Called when the audio/video entry is tapped. It is the only listener checked for null before
     * use.
     */
    OnAudioListClickListener onAudioListClickListenner;
    public interface OnAudioListClickListener {
        void onAudioListClick();
    }
    /**
     * Called from the language button without a null check, so it must be set before the popup can
     * be tapped.
     */
    OnLanguageClickListener mClickListener;

    public interface OnLanguageClickListener {
        void onLanguageClick();
    }
    /**
     * Called from the download button without a null check, so it must be set before the popup can
     * be tapped.
     */
    OnDownLoadClickListener mDownLoadClickListener;
    public interface OnDownLoadClickListener {
        void onDownLoadClick();
    }
    public void setOnLanguageClickListener(OnLanguageClickListener clickListener) {
        mClickListener = clickListener;
    }
    public void setOnDownLoadClickListener(OnDownLoadClickListener clickListener) {
        mDownLoadClickListener = clickListener;
    }
    public void setOnAudioListClickListenner(OnAudioListClickListener clickListener) {
        onAudioListClickListenner = clickListener;
    }
    public MapInfoPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Same as the one-argument constructor, but it also stores the city id.
     */
    public MapInfoPopupView(@NonNull Context context, String cityId) {
        super(context);
        this.cityId = cityId;
    }

    public void setData(VoiceInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }


    public void setLanguageId(String languageId) {
        this.languageId =languageId;
    }



    @Override
    public int getImplLayoutId() {
        return R.layout.popup_map_info;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FrescoImageView fiv_cover = (FrescoImageView) findViewById(R.id.fiv_cover);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        TextView tv_location = (TextView) findViewById(R.id.tv_location);
        TextView tv_serve = (TextView) findViewById(R.id.tv_serve);

        // All five views are filled once here from baseInfo. Calling setData after creation does
        // not refresh them.
        fiv_cover.setImageURI(baseInfo.image);
        tv_title.setText(baseInfo.name);
        tv_desc.setText(baseInfo.brief);
        tv_location.setText(baseInfo.address);
        // The service-time label resource is followed directly by the bean's opening hours, with
        // no separator added in code.
        tv_serve.setText(getContext().getString(R.string.scenic_area_service_time)+baseInfo.opening_hours);

        findViewById(R.id.tv_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an audio listener, tapping this entry does nothing.
                if (onAudioListClickListenner != null) {
                    onAudioListClickListenner.onAudioListClick();
                }
            }
        });
        // The comment entry consumes taps but performs no action.
        findViewById(R.id.tv_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.tv_language).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onLanguageClick();
            }
        });
        findViewById(R.id.tv_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                mDownLoadClickListener.onDownLoadClick();
            }
        });

    }


}
