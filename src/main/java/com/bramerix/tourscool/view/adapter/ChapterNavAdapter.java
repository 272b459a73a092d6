/*
 * Shows a list of chapter titles, one text row per string, and reports taps to a single listener
 * by row position. The host passes the title list at construction. It must register the listener
 * with setOnItemClickListener before any row can be tapped, because the click handler calls the
 * listener directly.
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

public class ChapterNavAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items;

    ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ChapterNavAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
        // Matches the guard in getItemCount: when there are no titles, nothing is bound.
        if (items == null || items.size() == 0) {
            return;
        } else {
            chapterViewHolder.titleView.setText(items.get(position));
            // The position captured here is the one at bind time, and the listener receives it as
            // an index into the title list.
            chapterViewHolder.itemView.setOnClickListener((view) -> {
                itemClickListener.onItemClick(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty both give zero rows; otherwise there is one row per title, so three
        // titles give three rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_chapter);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
