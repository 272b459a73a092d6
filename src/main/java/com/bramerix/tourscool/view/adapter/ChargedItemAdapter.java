/*
 * Lists charged items under a collapsible limit. setItems supplies the list and setExpanded
 * switches between at most three rows and all rows; each setter refreshes the whole list. The
 * list's contents decide only how many rows appear, because onBindViewHolder fills every row with
 * the same four fixed texts.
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

import java.util.List;

public class ChargedItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;
    /**
     * Starts collapsed, so a list longer than three shows three rows until setExpanded(true) is
     * called.
     */
    private boolean expanded = false;

    public ChargedItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_charged_item_viewholder, parent, false);
        return new ChargedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChargedViewHolder chargedViewHolder = (ChargedViewHolder) holder;
        // Neither the position nor the item at it is read; every bound row gets these fixed texts.
        chargedViewHolder.contentText1.setText("伊芙.圣洛朗花园门票");
        chargedViewHolder.contentText2.setText("6.7欧元");
        chargedViewHolder.contentText3.setText("2.7欧元");
        chargedViewHolder.contentText4.setText("2.7欧元");
    }

    @Override
    public int getItemCount() {
        // The row count depends on the case: null or empty gives 0, fewer than three gives the
        // list size, and three or more gives 3 when collapsed and the full size when expanded. For
        // example, five items show 3 rows collapsed and 5 expanded, while two items show 2 either
        // way.
        int count = 0;
        if (items == null || items.size() <= 0) {
            count = 0;
        } else if (items.size() < 3) {
            count = items.size();
        } else {
            if (expanded) {
                count = items.size();
            } else {
                count = 3;
            }
        }
        return count;
    }

    class ChargedViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText1, contentText2, contentText3, contentText4;

        public ChargedViewHolder(View itemView) {
            super(itemView);
            contentText1 = itemView.findViewById(R.id.item_detail_charged_content1);
            contentText2 = itemView.findViewById(R.id.item_detail_charged_content2);
            contentText3 = itemView.findViewById(R.id.item_detail_charged_content3);
            contentText4 = itemView.findViewById(R.id.item_detail_charged_content4);
        }
    }
}
