/*
 * A centred popup for choosing a route from a list. Picking a row reports its position, while the
 * image button or the "self" entry clears the selection and reports -1. Both paths go through the
 * same item listener and dismiss the popup first.
 */
package com.bramerix.voiceguide.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageButton;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.bramerix.tourscool.widget.VerticalRecyclerView;
import com.bramerix.voiceguide.adapter.RouteAdapter;
import com.bramerix.voiceguide.model.VoiceRouteBean;

import java.util.List;

import unnamed.ScreenUtils;

/**
 * 途径路线选择框
 */
public class RoutePopupView extends CenterPopupView {
    private List<VoiceRouteBean> routeBeans;
    private ImageButton imageButton;
    private VerticalRecyclerView recyclerView;
    private RouteAdapter adapter;
    OnRouteItemClickListener mClickListener;

    public interface OnRouteItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSelfClickListener {
    }

    public void setOnItemClickListener(OnRouteItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    OnSelfClickListener mSelfClickListener;

    public void setOnSelfClickListener(OnSelfClickListener selfClickListener) {
        mSelfClickListener = selfClickListener;
    }


    public RoutePopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Read only in onCreate, where it is passed to the adapter, so it must be set before the popup
     * is created.
     */
    public void setData(List<VoiceRouteBean> data) {
        this.routeBeans = data;
    }

    @Override
    public int getImplLayoutId() {
        return com.bramerix.tourscool.R.layout.popup_route;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        imageButton = (ImageButton) findViewById(R.id.image);
        // The image button and the "self" entry both run refresh, so they have the same effect.
        imageButton.setOnClickListener(v->refresh());
        findViewById(com.bramerix.tourscool.R.id.tv_self).setOnClickListener(v->refresh());
        findViewById(com.bramerix.tourscool.R.id.iv_close).setOnClickListener(v -> this.dismiss());

        recyclerView = (VerticalRecyclerView) findViewById(com.bramerix.tourscool.R.id.recyclerView);
        adapter = new RouteAdapter(getContext(), routeBeans);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RouteAdapter.OnRouteItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Choosing a specific route clears the selected state that refresh puts on the
                // image button.
                imageButton.setSelected(false);
                RoutePopupView.this.dismiss();
                // mClickListener must be set before a row is tapped, since it is called without a
                // null check.
                mClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Dismisses the popup, marks the image button selected, clears the adapter's highlight with -1
     * and redraws the list. It then reports -1, so listeners must accept -1 as well as real row
     * positions.
     */
    private void refresh() {
        this.dismiss();
        imageButton.setSelected(true);
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        mClickListener.onItemClick(-1);
    }

    @Override
    public int getMaxWidth() {
        // The popup is at most 95% of the screen width and 50% of its height, e.g. 1080 by 1920 px
        // gives at most 1026 by 960 px.
        return (int) (ScreenUtils.getScreenWidth(getContext()) * 0.95f);
    }

    @Override
    public int getMaxHeight() {
        return (int) (ScreenUtils.getScreenHeight(getContext()) * 0.5f);
    }

}
