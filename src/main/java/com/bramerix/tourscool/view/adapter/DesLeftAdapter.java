/*
 * Renders a list of names, such as a side menu, where the row at selectedPosition is inflated from
 * a separate selected layout and every other row from the normal one. Selection exists only as a
 * view type, so a change shows up when the RecyclerView rebinds. Clicks are forwarded as positions
 * to the registered listener.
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

import java.util.ArrayList;
import java.util.List;

public class DesLeftAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> names = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first row is selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    /**
     * Distinct values used only as view types; onCreateViewHolder treats anything other than
     * TYPE_SELECTED as normal.
     */
    private static int TYPE_NORMAL = 101;
    private static int TYPE_SELECTED = 102;

    public DesLeftAdapter(Context context) {
        this.context = context;
        this.selectedPosition = 0;
    }

    public void setNames(List<String> names) {
        // Keeps the given list reference instead of copying it, and triggers no refresh.
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_SELECTED) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_des_left_selected, viewGroup, false);
            return new LeftHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_des_left_normal, viewGroup, false);
            return new LeftHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        LeftHolder leftHolder = (LeftHolder) viewHolder;
        leftHolder.nameView.setText(names.get(position));

        leftHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound; a listener has to be set
                // before rows are clicked.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == selectedPosition) {
            return TYPE_SELECTED;
        } else {
            return TYPE_NORMAL;
        }
    }

    class LeftHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public LeftHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_left);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
