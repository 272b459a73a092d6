/*
 * Shows each TempBean as a single title row that displays the bean's name.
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
import com.bramerix.tourscool.model.TempBean;

import java.util.List;

public class TempAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TempBean> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_temp_title, viewGroup, false);
        return new TempViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TempViewHolder holder = (TempViewHolder) viewHolder;
        // A null entry or a null list throws here.
        holder.titleView.setText(items.get(i).name);
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check.
        return items.size();
    }

    class TempViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TempViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
