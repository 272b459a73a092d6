/*
 * Shows selected attribute names with their prices, one item_attr_price row per entry, read
 * straight from the list passed in.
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
import com.bramerix.tourscool.model.CalculatePriceModel;

import java.util.List;

public class AttrPriceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and never copied, so changes the caller makes to this list show once the
     * caller notifies the adapter.
     */
    private List<CalculatePriceModel.AttributeSelectedInfo> infos;

    public AttrPriceAdapter(Context context, List<CalculatePriceModel.AttributeSelectedInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_attr_price, parent, false);
        return new PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only PriceViewHolder.
        PriceViewHolder viewHolder = (PriceViewHolder) holder;
        CalculatePriceModel.AttributeSelectedInfo info = infos.get(position);
        viewHolder.nameView.setText(info.name);
        viewHolder.priceView.setText(info.price);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so an empty list shows no rows.
        return infos.size();
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView priceView;

        public PriceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
        }
    }

}
