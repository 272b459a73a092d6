/*
 * Shows line options as tappable labels whose colours follow each item's isSelected flag. A tap
 * flips the flag on the shared item, reports the whole list to the SelectListener and redraws
 * every row. The RecyclerView callbacks forward to createItemHolder and bindItem. The caller's
 * list is held by reference, so it carries the selection.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TourFilterModel;

import java.util.List;

/**
 * RecyclerView适配器
 */

public class TravelLinePopAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<TourFilterModel.ItemBean> items;
    private SelectListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((LineViewHolder) viewHolder, i);
    }

    public TravelLinePopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying; visible rows update only on a notify call or a tap.
     */
    public void setItems(List<TourFilterModel.ItemBean> items) {
        this.items = items;
    }

    @NonNull
    public LineViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_filter, parent, false);
        return new LineViewHolder(view);
    }

    public void bindItem(@NonNull LineViewHolder holder, int position) {
        final TourFilterModel.ItemBean item = items.get(position);
        holder.nameText.setText(item.name);

        // Each branch sets both background and text colour because recycled holders keep the
        // previous item's values.
        if (item.isSelected) {
            holder.nameText.setBackgroundResource(R.drawable.rect_radius_4_02acf9);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.rect_radius_4_f2f7f9);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_AEAEAE));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No other item is cleared, so any number of lines can be selected: with A
                // selected, tapping B leaves both selected.
                item.isSelected = !item.isSelected;

                listener.onSelected(items);
                // A full refresh rebinds all rows so the colours match the flags again.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads items directly, so setItems must be called before the adapter is attached.
        return items.size();
    }

    class LineViewHolder extends RecyclerView.ViewHolder {


        TextView nameText;

        public LineViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.text);
        }
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onSelected(List<TourFilterModel.ItemBean> items);
    }
}
