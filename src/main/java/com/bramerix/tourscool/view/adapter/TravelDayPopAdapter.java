/*
 * Shows day options as labels coloured by each item's isSelected flag. A tap flips the flag on the
 * shared item, hands the whole list to the SelectListener and redraws all rows. Binding is done
 * inline in onBindViewHolder, and the list is kept by reference, so the caller's items carry the
 * selection.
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

public class TravelDayPopAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<TourFilterModel.ItemBean> items;
    private SelectListener listener;

    public TravelDayPopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; nothing is redrawn until a notify call or a tap.
     */
    public void setItems(List<TourFilterModel.ItemBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_filter, viewGroup, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DayViewHolder holder = (DayViewHolder) viewHolder;
        final TourFilterModel.ItemBean item = items.get(i);
        holder.nameText.setText(item.name);

        // Both background and text colour are set in each branch because a recycled holder keeps
        // the previous item's look.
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
                // Selection is multiple: tapping one item never clears another's flag.
                item.isSelected = !item.isSelected;

                listener.onSelected(items);
                // Rebinding every row keeps each colour in step with its flag.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list counts as empty.
        return items != null ? items.size() : 0;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {


        TextView nameText;

        public DayViewHolder(View view) {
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
