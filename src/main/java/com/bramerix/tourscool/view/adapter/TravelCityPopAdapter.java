/*
 * Shows filter options as labels coloured by each item's isSelected flag. A tap flips that flag on
 * the shared item, passes the whole list to the SelectListener and redraws every row. The
 * RecyclerView callbacks only forward to createItemHolder and bindItem. The list is kept by
 * reference, so selections made here are seen by whoever passed it in.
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

public class TravelCityPopAdapter extends RecyclerView.Adapter {


    private SelectListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((CityViewHolder) viewHolder, i);
    }

    private Context context;
    private List<TourFilterModel.ItemBean> items;

    public TravelCityPopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only and does not notify, so rows already on screen change only after a
     * notify call or a later tap.
     */
    public void setItems(List<TourFilterModel.ItemBean> items) {
        this.items = items;
    }

    @NonNull
    public CityViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_filter, parent, false);
        return new CityViewHolder(view);
    }

    /**
     * Selected items get the 02acf9 background with white text and the rest get the f2f7f9
     * background with grey text. Both branches set both values because a recycled holder keeps
     * whatever the previous item left.
     */
    public void bindItem(@NonNull CityViewHolder holder, int position) {
        final TourFilterModel.ItemBean item = items.get(position);
        holder.nameText.setText(item.name);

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
                // Other items are not cleared, so several can be selected at once: with A selected
                // and B tapped, both end up selected.
                item.isSelected = !item.isSelected;

                listener.onSelected(items);
                // A full refresh rebinds every row, so each colour matches its flag again.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set shows as empty.
        return items != null ? items.size() : 0;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {


        TextView nameText;

        public CityViewHolder(View view) {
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
