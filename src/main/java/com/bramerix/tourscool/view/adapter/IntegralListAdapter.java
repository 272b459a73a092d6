/*
 * Shows a list of integral records, each with a comment, a date and a signed pending amount, built
 * on BaseAdapter's create and bind hooks. The base calls createItemViewHolder and
 * bindItemViewHolder, and these forward to the typed methods here. bindItem reads each item from
 * the inherited data list by position and colors the amount by its sign.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.IntegralModel;

public class IntegralListAdapter extends BaseAdapter {

    public IntegralListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createIntegralViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(BaseAdapter.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns IntegralViewHolder instances.
        bindItem((IntegralViewHolder) holder, position);
    }

    public IntegralViewHolder createIntegralViewHolder(ViewGroup parent, int viewType) {
        return new IntegralViewHolder(parent, R.layout.item_integral);
    }

    public void bindItem(IntegralViewHolder holder, int position) {
        // Items in the inherited data list must be IntegralModel.IntegralBean; any other type
        // fails this cast.
        IntegralModel.IntegralBean data = (IntegralModel.IntegralBean) this.data.get(position);
        holder.commentView.setText(data.comment);
        holder.dateView.setText(data.date);
        holder.pendingView.setText(data.pending);
        // An empty or null amount returns before any color is set. An amount that starts with
        // neither sign also leaves the color unchanged.
        if (TextUtils.isEmpty(data.pending)) {
            return;
        }
        // A leading "+" picks color_399EF6 and a leading "-" picks color_EF9A1A, so "+20" and
        // "-20" differ only in color.
        if (data.pending.startsWith("+")){
            holder.pendingView.setTextColor(context.getResources().getColor(R.color.color_399EF6));
        }else if (data.pending.startsWith("-")){
            holder.pendingView.setTextColor(context.getResources().getColor(R.color.color_EF9A1A));
        }
    }


    class IntegralViewHolder extends BaseAdapter.ViewHolder {
        TextView commentView;
        TextView dateView;
        TextView pendingView;

        public IntegralViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            pendingView = (TextView) itemView.findViewById(R.id.tv_pending);
        }
    }

}
