/*
 * Shows a list of tag strings, one per row, putting each string in the row's title text. The list
 * is given to the constructor and has no setter, so the rows change only if the caller changes
 * that same list and refreshes the adapter.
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

public class TagDesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items;

    public TagDesAdapter(Context context, List<String> tags) {
        this.context = context;
        this.items = tags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_des, viewGroup, false);
        return new TagDesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        TagDesViewHolder viewHolder = (TagDesViewHolder) holder;

        // Each row fills only the title view with the string at that position.
        viewHolder.titleView.setText(items.get(i));
    }

    @Override
    public int getItemCount() {
        // The constructor's list is used without a null check.
        return items.size();
    }

    class TagDesViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        /**
         * The constructor is private, but the outer adapter can still call it because this is an
         * inner class.
         */
        private TagDesViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_tag_title);
            contentView = itemView.findViewById(R.id.tv_tag_content);
        }
    }
}
