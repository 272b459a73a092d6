/*
 * Shows a single-choice list of options and highlights the name of the selected one. Tapping an
 * option toggles it, clears all the others, tells the listener the new state, and then redraws.
 * The selection is stored in each ItemBean's isSelected flag, so whoever owns the list sees the
 * same state. setItems and setSelectListener should be called before the first tap.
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

public class ShipLinePopAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TourFilterModel.ItemBean> items;
    private OnShipLineSelectListener listener;

    public ShipLinePopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without refreshing the view.
     */
    public void setItems(List<TourFilterModel.ItemBean> items) {
        this.items = items;
    }

    public void setSelectListener(OnShipLineSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_list_pop, viewGroup, false);
        return new ShipLinePopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ShipLinePopViewHolder viewHolder = (ShipLinePopViewHolder) holder;
        final TourFilterModel.ItemBean item = items.get(i);
        viewHolder.textView.setText(item.name);
        if (item.isSelected) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_399EF6));
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_A2A2A2));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old state is read before the loop clears it, because the toggle would
                // otherwise always see false. Tapping the selected item leaves every item false
                // and reports false. Tapping another item selects only that one.
                boolean selected = item.isSelected;
                for (TourFilterModel.ItemBean itemBean : items) {
                    itemBean.isSelected = false;
                }
                item.isSelected = !selected;
                // If no listener is set, this throws after the flags have already changed.
                listener.onSelected(item, !selected);
                // The whole list is redrawn because any other row may have just lost its
                // highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list before setItems is reported as empty.
        return items != null ? items.size() : 0;
    }

    class ShipLinePopViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ShipLinePopViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * isSelected is the item's state after the tap.
     */
    public interface OnShipLineSelectListener {
        void onSelected(TourFilterModel.ItemBean itemBean, boolean isSelected);
    }
}
