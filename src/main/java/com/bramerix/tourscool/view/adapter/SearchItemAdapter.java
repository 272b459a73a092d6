/*
 * Shows search terms as tappable chips in one of two styles, history or hot, and reports a tap to
 * a listener after logging an analytics event. setData supplies both the list and the style before
 * binding. The style decides the chip colours and also which event name is recorded. Nothing here
 * calls notifyDataSetChanged, so the owner must refresh the view after changing data.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;

import java.util.List;

public class SearchItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items;
    private SearchType searchType;
    private OnItemClickListener listener;

    public SearchItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and the style together but does not refresh the view.
     */
    public void setData(List<String> items, SearchType searchType) {
        this.items = items;
        this.searchType = searchType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        final String item = items.get(position);
        // If the type is null, neither branch runs and a recycled chip keeps its previous colours.
        if (searchType == SearchType.HISTORY) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
            viewHolder.textView.setBackgroundResource(R.drawable.rect_radius_17_399ef6);
        } else if (searchType == SearchType.HOT) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_000000));
            viewHolder.textView.setBackgroundResource(R.drawable.rect_radius_17_f1f1f1);
        }
        viewHolder.textView.setText(items.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType == SearchType.HISTORY) {
                    MobclickAgent.onEvent(context, "SearchHistory", item);
                } else if (searchType == SearchType.HOT) {
                    // Hot events carry a 1-based rank in the event name, so position 0 logs
                    // "SearchHot1". The position is captured at bind time and stays as it was if
                    // items move without a rebind.
                    MobclickAgent.onEvent(context, "SearchHot" + (position + 1), item);
                }

                // The analytics event is still logged when no listener is set.
                if (listener == null) return;
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData is called, the list is null and the adapter reports no rows.
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Selects both the chip colours and the analytics event name for a tap.
     */
    public enum SearchType {
        HISTORY,
        HOT
    }

    /**
     * Receives the tapped term's text.
     */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
