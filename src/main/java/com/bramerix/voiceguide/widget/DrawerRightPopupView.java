/*
 * A right-side drawer popup that lists voice tour models in a vertical RecyclerView. setData has
 * to be called before the popup is created, because onCreate hands the stored list, city id and
 * name to a new adapter just once.
 */
package com.bramerix.voiceguide.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.DrawerPopupView;
import com.bramerix.tourscool.R;
import com.bramerix.voiceguide.adapter.VoiceSlideAdapter;
import com.bramerix.voiceguide.model.VoiceTourModel;

import java.util.List;

public class DrawerRightPopupView extends DrawerPopupView {
    private VoiceSlideAdapter mAdapter;
    private List<VoiceTourModel> data;
    private String tourCityId;
    private String name;

    public DrawerRightPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_drawer_right;
    }

    public void setData(List<VoiceTourModel> data, String tourCityId, String name){
        this.data = data;
        this.tourCityId = tourCityId;
        this.name = name;
    }
    public List<VoiceTourModel> getData(){
       return data;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_slide_list);
        // Casts the context to Activity, so the popup must be built with an Activity context. The
        // list gets a top margin for the title bar.
        ImmersionBar.setTitleBarMarginTop((Activity) getContext(), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the values stored at this moment, so a later setData does not reach it.
        mAdapter = new VoiceSlideAdapter(getContext(), tourCityId, name);
        mAdapter.setData(data);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Logging only. Showing and dismissing change no state here.
        Log.e("tag", "CustomDrawerPopupView onShow");
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        Log.e("tag", "CustomDrawerPopupView onDismiss");
    }
}
