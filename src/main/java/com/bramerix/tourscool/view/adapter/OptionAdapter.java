/*
 * A single-choice list of option items for a popup, which tracks the choice both in
 * selectedPosition and in each item's isSelected flag. The constructor resets those flags on the
 * passed-in list and marks the starting choice. Each row click moves the choice and updates the
 * check icons. getSelectedPosition returns the result, or -1 if nothing is chosen.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CalculatePriceModel;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept so a click can reach the previously selected row's holder directly.
     */
    private RecyclerView recyclerView;
    private List<CalculatePriceModel.ItemInfo> items;
    private int selectedPosition = -1;

    public OptionAdapter(Context context, RecyclerView recyclerView,
                         List<CalculatePriceModel.ItemInfo> items, int selectedPosition) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        this.selectedPosition = selectedPosition;

        // The flags live on the shared item objects, so this reset also changes them for anyone
        // else holding the same list. A selectedPosition other than -1 must be a valid index.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelected = false;
        }

        if (this.selectedPosition != -1) {
            items.get(this.selectedPosition).isSelected = true;
        }
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tour_option, parent, false);
        return new OptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OptionViewHolder viewHolder = (OptionViewHolder) holder;
        CalculatePriceModel.ItemInfo item = items.get(position);
        viewHolder.titleView.setText(item.title);
        if (item.isSelected) {
            viewHolder.checkView.setBackgroundResource(R.mipmap.icon_checked_blue);
        } else {
            viewHolder.checkView.setBackgroundResource(R.mipmap.icon_uncheck_grey);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the current choice does nothing, so a choice cannot be cleared by
                // tapping it again.
                if (selectedPosition == position) return;

                if (selectedPosition == -1) {
                    // 第一次点击
                    selectedPosition = position;
                    items.get(selectedPosition).isSelected = true;
                    viewHolder.checkView.setBackgroundResource(R.mipmap.icon_checked_blue);
                } else {
                    // 看对应position的ViewHolder是否存在
                    OptionViewHolder oldViewHolder = (OptionViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                    // A visible old row has its icon switched at once. An off-screen old row is
                    // rebound through notifyItemChanged, and that rebind reads isSelected after
                    // the flag is cleared below.
                    if (oldViewHolder != null) {
                        // 如果存在
                        oldViewHolder.checkView.setBackgroundResource(R.mipmap.icon_uncheck_grey);
                    } else {
                        // 如果不存在
                        notifyItemChanged(selectedPosition);
                    }
                    // The old flag must be cleared here, while selectedPosition still names the
                    // old row and before it is replaced.
                    items.get(selectedPosition).isSelected = false;

                    selectedPosition = position;
                    items.get(selectedPosition).isSelected = true;
                    // The new row's icon is set on this holder directly rather than through a
                    // rebind.
                    viewHolder.checkView.setBackgroundResource(R.mipmap.icon_checked_blue);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;
        TextView titleView;

        private OptionViewHolder(View view) {
            super(view);
            checkView = (ImageView) view.findViewById(R.id.iv_option);
            titleView = (TextView) view.findViewById(R.id.tv_option);
        }
    }
}
