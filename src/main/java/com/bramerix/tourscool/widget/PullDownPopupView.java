/*
 * Drop-down popup that lists titles in a RecyclerView and reports the position that was tapped.
 * setData must come before the popup is created, because onCreate hands the list to
 * ChapterNavAdapter once; later setData calls do not reach the adapter.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.view.adapter.ChapterNavAdapter;

import java.util.List;

/**
 * 导航下拉栏菜单
 */

public class PullDownPopupView extends PartShadowPopupView {
    private RecyclerView recyclerView;
    ItemClickListener mClickListener;
    private List<String> mTitles;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public PullDownPopupView(@NonNull Context context) {
        super(context);
    }

    public void setData(List<String> titles) {
        this.mTitles = titles;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ChapterNavAdapter mAdapter = new ChapterNavAdapter(getContext(), mTitles);
        recyclerView.setAdapter(mAdapter);
        // mClickListener is read when an item is tapped, so it must be set by then.
        mAdapter.setOnItemClickListener(position -> {
            mClickListener.onItemClick(position);
        });
    }

    /**
     * This layout must contain a RecyclerView with the id recyclerView, which onCreate looks up.
     */
    @Override
    public int getImplLayoutId() {
        return R.layout.popup_pull_down;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
