/*
 * Renders each chapter of a guide as an outer row that holds its own vertical list. The base
 * class's create and bind hooks forward to createGuideHolder and bindItem. bindItem casts each
 * element of the inherited data list to ChapterBean and hands its content to a fresh
 * ChapterAdapter.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.ChapterBean;

import unnamed.ChapterAdapter;

/**
 * RecyclerView适配器
 */

public class TravelGuideAdapter extends BaseAdapter {

    public TravelGuideAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createGuideHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem((GuideViewHolder) holder, position);
    }

    public GuideViewHolder createGuideHolder(ViewGroup parent, int viewType) {
        return new GuideViewHolder(parent, R.layout.item_travel_guide);
    }

    public void bindItem(GuideViewHolder holder, int position) {
        ChapterBean chapter = (ChapterBean) data.get(position);
        // A new layout manager and adapter are set on every bind, since a recycled holder still
        // carries the previous chapter's list.
        holder.guideList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the inner list moves with the outer one instead of
        // scrolling on its own.
        holder.guideList.setNestedScrollingEnabled(false);
        ChapterAdapter adapter = new ChapterAdapter(context, chapter.content);
        holder.guideList.setAdapter(adapter);
    }

    class GuideViewHolder extends ViewHolder {
        RecyclerView guideList;

        /**
         * The base holder inflates the given layout into the parent; the inner list is then looked
         * up in the resulting itemView.
         */
        public GuideViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            guideList = (RecyclerView) itemView.findViewById(R.id.rv_guide_item_list);
        }
    }

}
