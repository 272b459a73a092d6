/*
 * Binds tour groups from the inherited data list, each row showing the group name over a nested
 * vertical list of its tours. Creation and binding are routed through createTourHolder and
 * bindTourHolder. Each bind creates a fresh layout manager and inner adapter, so a recycled row
 * never keeps the previous group's tours.
 */
package com.bramerix.voiceguide.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.view.adapter.TourListAdapter;
import com.bramerix.voiceguide.model.VoiceTourModel;

/**
 * Outer list of tour groups; each row builds its own vertical list of the group's tours with the
 * tour list adapter of view/adapter. The title and subtitle given at construction are kept.
 */
public class VoiceSlideAdapter extends BaseAdapter {

    private String titleText;
    private String subtitleText;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createTourHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindTourHolder((TourViewHolder) holder, position);
    }

    public VoiceSlideAdapter(Context context, String title, String subtitle) {
        super(context);
        this.titleText = title;
        this.subtitleText = subtitle;
    }

    class TourViewHolder extends BaseAdapter.ViewHolder {

        TextView nameText;
        RecyclerView tourList;

        /**
         * This holder is built from the parent and a layout id rather than from an inflated view.
         * Its child views are then read from itemView.
         */
        public TourViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            tourList = (RecyclerView) itemView.findViewById(R.id.rv_tour_list);
        }
    }

    public TourViewHolder createTourHolder(ViewGroup parent, int viewType) {
        TourViewHolder holder = new TourViewHolder(parent, R.layout.item_voice_tour);
        return holder;
    }

    public void bindTourHolder(TourViewHolder holder, int position) {

        // Each item is cast to VoiceTourModel, so the data list has to hold only that type.
        holder.nameText.setText(((VoiceTourModel) data.get(position)).name);

        VoiceTourModel model = (VoiceTourModel) data.get(position);


        holder.tourList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the inner list does not scroll on its own and drags go
        // to the outer list.
        holder.tourList.setNestedScrollingEnabled(false);

        TourListAdapter adapter = new TourListAdapter(context);
        // The group's own data list feeds the inner adapter.
        adapter.setData(model.data);

        holder.tourList.setAdapter(adapter);
    }
}
