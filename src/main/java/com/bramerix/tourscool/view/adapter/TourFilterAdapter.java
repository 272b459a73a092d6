/*
 * Shows filter option chips that can be single-select or multi-select, keeping each choice in the
 * ItemBean's isSelected flag and telling a listener after every tap. Two flags decide how many
 * chips appear. A non-expandable list is capped at 6, an expandable but not expanded list shows
 * every item, and an expanded list is capped at 15, with the fifteenth chip turned into a "see
 * more" entry. getItemCount and onBindViewHolder must follow the same limits. The setters do not
 * refresh the view, so the owner must call notifyDataSetChanged.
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

public class TourFilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TourFilterModel.ItemBean> items;
    /**
     * Set by the constructor. When true, a tap clears every other item.
     */
    private boolean singleSelect = true;

    /**
     * Read only while counting and binding, so a change takes effect at the next refresh.
     */
    private boolean expandable = false;
    private boolean expanded = false;

    private OnFilterChangeListener filterListener;
    private OnShowMoreListener showMoreListener;

    public TourFilterAdapter(Context context, List<TourFilterModel.ItemBean> items, boolean single) {
        this.context = context;
        this.items = items;
        singleSelect = single;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setItems(List<TourFilterModel.ItemBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        final TourFilterModel.ItemBean item = items.get(position);
        viewHolder.textView.setText(item.name);

        // Non-expandable lists bind every visible item as a normal chip, and getItemCount keeps
        // positions between 0 and 5.
        if (!expandable) {
            bindStyle(item, viewHolder);
            bindClick(item, viewHolder);
            return;
        }

        if (expanded) {
            // Only an expanded list of 15 or more items turns position 14, the last of the 15
            // counted, into the show-more chip, so the real item at that index is hidden. An
            // expanded list of 14 items shows all of them normally.
            if (items.size() >= 15) {
                if (position == 14) {
                    // This replaces any selection listener the recycled view had. showMoreListener
                    // must be set whenever this case can happen.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMoreListener.onShowMore();
                        }
                    });

                    // This chip gets a fixed label, accent text and the unselected background, and
                    // bindClick is skipped, so tapping it never changes a filter.
                    viewHolder.textView.setText("查看更多");
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_00ABF9));
                    viewHolder.textView.setBackgroundResource(R.drawable.rect_radius_4_f2f7f9);
                } else {
                    bindStyle(item, viewHolder);
                    bindClick(item, viewHolder);
                }
            } else {
                bindStyle(item, viewHolder);
                bindClick(item, viewHolder);
            }
        } else {
            bindStyle(item, viewHolder);
            bindClick(item, viewHolder);
        }
    }

    /**
     * The listener is attached again on every bind, because a recycled view may still hold the
     * show-more listener.
     */
    private void bindClick(final TourFilterModel.ItemBean item, FilterViewHolder holder) {
        if (singleSelect) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old state is saved before the loop clears it. Tapping the selected chip
                    // leaves nothing selected, and tapping another selects only that one.
                    boolean flag = item.isSelected;
                    for (TourFilterModel.ItemBean itemBean : items) {
                        itemBean.isSelected = false;
                    }
                    item.isSelected = !flag;

                    // filterListener must be set. It is called before the redraw, but the flags
                    // are already updated.
                    filterListener.onFilterChanged();
                    // The whole list is redrawn because other chips may have changed too.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In multi-select mode only this chip flips, so several can be on at once.
                    item.isSelected = !item.isSelected;

                    filterListener.onFilterChanged();
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void bindStyle(TourFilterModel.ItemBean item, FilterViewHolder holder) {
        if (item.isSelected) {
            holder.textView.setBackgroundResource(R.drawable.rect_radius_4_02acf9);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
        } else {
            holder.textView.setBackgroundResource(R.drawable.rect_radius_4_f2f7f9);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_AEAEAE));
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            if (expandable) {
                if (expanded) {
                    // An expanded list of 20 items shows 15, and a collapsed expandable list of 20
                    // shows 20. A non-expandable list of 9 shows 6.
                    return items.size() >= 15 ? 15 : items.size();
                } else {
                    return items.size();
                }
            } else {
                return items.size() > 6 ? 6 : items.size();
            }
        }
        // A null list is reported as empty.
        return 0;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.filterListener = listener;
    }

    public void setOnShowMoreListener(OnShowMoreListener listener) {
        this.showMoreListener = listener;
    }

    public interface OnFilterChangeListener {
        void onFilterChanged();
    }

    /**
     * Fired only by the show-more chip in an expanded list of 15 or more items.
     */
    public interface OnShowMoreListener {
        void onShowMore();
    }
}
