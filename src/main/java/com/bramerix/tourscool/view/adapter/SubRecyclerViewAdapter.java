/*
 * Shows sub-type chips that allow any number of selections. A tap flips only that item's
 * isSelected flag, passes the whole list to the listener so it can read every selection, and then
 * redraws. The overridden create and bind methods delegate to public helpers, which can also be
 * called directly with a SubTypeViewHolder. setItems must be called before the view asks for a
 * count, because getItemCount does not check for null.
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

public class SubRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TourFilterModel.ItemBean> items;
    private OnSubTypeSelectListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindSubTypeViewHolder((SubTypeViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createSubTypeViewHolder(viewGroup, i);
    }

    public SubRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TourFilterModel.ItemBean> items) {
        this.items = items;
    }

    @NonNull
    public SubTypeViewHolder createSubTypeViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_list_sub_type, viewGroup, false);
        return new SubTypeViewHolder(view);
    }

    /**
     * Shows the item's title field. A selected chip gets a filled background with white text, and
     * an unselected chip gets an outline with accent-coloured text.
     */
    public void bindSubTypeViewHolder(@NonNull SubTypeViewHolder viewHolder, int i) {
        final TourFilterModel.ItemBean item = items.get(i);
        viewHolder.textView.setText(item.title);
        if (item.isSelected) {
            viewHolder.textView.setBackgroundResource(R.drawable.rect_radius_22_00abf9);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.rect_radius_22_line_00abf9);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_00ABF9));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = item.isSelected;
                // Other items keep their state. Tapping A and then B leaves both selected, and
                // tapping A again clears only A.
                item.isSelected = !selected;
                // The listener receives the adapter's own list object, so it sees every item's
                // current flag.
                listener.onSelected(items);
                // The whole list is redrawn even though only one item changed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check.
        return items.size();
    }

    public void setOnSubTypeSelectListener(OnSubTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called after every toggle with the full list.
     */
    public interface OnSubTypeSelectListener {
        void onSelected(List<TourFilterModel.ItemBean> items);
    }

    class SubTypeViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public SubTypeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_tour_list_sub_type_text);
        }
    }
}
