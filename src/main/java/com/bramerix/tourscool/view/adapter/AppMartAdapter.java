/*
 * Shows TitledIcon entries as rows with an icon and a title, and reports a tapped row to an
 * optional OnMartSelectListener. Binding casts each inherited data entry to TitledIcon. Taps only
 * reach the listener through the row's container layout, not through the whole item view.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;

import unnamed.TitledIcon;

public class AppMartAdapter extends BaseAdapter {

    /**
     * May be set or replaced at any time; each click reads the current value.
     */
    private OnMartSelectListener listener;

    public void setListener(OnMartSelectListener listener){
        this.listener = listener;
    }

    public AppMartAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createMartHolder(parent,viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindMart((MartViewHolder)holder,position);
    }

    class MartViewHolder extends ViewHolder{
        ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_app_market_icon);
        TextView nameView = (TextView)itemView.findViewById(R.id.tv_app_market_name);
        LinearLayout container = (LinearLayout)itemView.findViewById(R.id.ll_app_market_layout);
        protected MartViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }

    public MartViewHolder createMartHolder(ViewGroup parent, int viewType){
        return new MartViewHolder(parent,R.layout.item_app_market);
    }

    public void bindMart(MartViewHolder holder, int position) {
        // The data list must hold TitledIcon entries, or this cast throws.
        final TitledIcon item = (TitledIcon) data.get(position);

        holder.iconView.setImageDrawable(item.getIcon());
        holder.nameView.setText(item.getTitle());

        // The listener is set on the inner container, so taps outside it within the row are not
        // reported.
        holder.container.setOnClickListener((v)->{
          onMartSelected(item,v);
        });
    }

    private void onMartSelected(TitledIcon item, View v) {
        // Clicks made while no listener is set are dropped.
        if(listener == null) return;
        listener.select(item);
    }

    /**
     * Receives the tapped entry itself, not its position.
     */
    public interface OnMartSelectListener{
         void select(TitledIcon app);
    }
}
