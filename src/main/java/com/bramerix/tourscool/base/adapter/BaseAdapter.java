/*
 * Generic RecyclerView adapter that puts an optional header view before a list of data items and
 * an optional footer view after it, and leaves the item views to subclasses. getItemCount and
 * getItemViewType lay out adapter positions as header (type 0), then data (type 1), then footer
 * (type 2). createAdapterViewHolder wraps the stored header or footer view directly and hands data
 * types to createItemViewHolder. bindViewHolder converts adapter positions to list indexes with
 * toDataPosition before it calls bindItemViewHolder. Header and footer views are tagged under
 * base_adapter_header_or_footer, the key that RecyclerGridDivider reads.
 */
package com.bramerix.tourscool.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerix.tourscool.R;

import java.util.List;

import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;

/**
 * T is the holder type that subclasses create and bind, and K is the element type of data.
 */
public abstract class BaseAdapter<T extends BaseAdapter.ViewHolder, K> extends
        RecyclerView.Adapter {

    public Context context;
    protected LayoutInflater mInflater;
    protected ItemClickListener itemClickListener;
    protected ItemLongClickListener itemLongClickListener;

    /**
     * May be null; getDataCount and getItemCount then treat it as empty.
     */
    public List<K> data;
    protected View headerView;
    protected View footerView;

    public boolean isHeaderPosition(int position) {
        // A header can only sit at position 0, and only while a header view is set.
        return headerView != null && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer is the last adapter position, so this depends on getItemCount. With no data
        // and both a header and a footer, position 1 is the footer.
        return footerView != null && position == getItemCount() - 1;
    }

    public BaseAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * This is an inner, non-static class, so every instance needs an enclosing adapter. The
     * (ViewGroup, int) constructor inflates layoutId into parent without attaching it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        protected ViewHolder(View itemView) {
            super(itemView);
            if (itemView == headerView) {

            }
            if (itemView == footerView) {

            }

        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The tag lets RecyclerGridDivider give this view only a bottom gap instead of the grid
        // insets.
        this.headerView.setTag(R.id.base_adapter_header_or_footer, "header");
        notifyItemInserted(0);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        this.footerView.setTag(R.id.base_adapter_header_or_footer,
                "footer");
        // The footer comes after the header and all data. With a header and 5 items it is inserted
        // at 5 + 1 = 6, the last of 7 positions.
        notifyItemInserted(
                headerView == null ? getDataCount() : getDataCount() + 1);
    }

    @Override
    public int getItemCount() {
        // With no list, only the header and footer count, giving 0, 1 or 2.
        if (data == null) {
            if (headerView == null && footerView == null) {
                return 0;
            } else {
                return headerView != null && footerView != null ? 2 : 1;
            }
        }
        if (headerView == null && footerView == null) {
            return getDataCount();
        } else {
            // Example: 3 items with both a header and a footer give 5 positions.
            return headerView != null && footerView != null ? getDataCount() + 2
                    : getDataCount() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 = 头布局, 2 = 尾布局, 1 = 数据
        if (isHeaderPosition(position)) {
            return 0;
        } else if (isFooterPosition(position)) {
            return 2;
        } else {
            return 1;
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdapterViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    public T createAdapterViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // View types 0 and 2 reuse the single stored header or footer view, cast unchecked to
            // T. They are not inflated.
            return (T) new ViewHolder(headerView);
        } else if (viewType == 2) {
            return (T) new ViewHolder(footerView);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public abstract T createItemViewHolder(ViewGroup parent, int viewType);


    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((T) holder, position);
    }


    public void bindViewHolder(T holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // In a staggered grid the header and footer span every column. They need no data
            // binding, so the method returns here.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView
                        .getLayoutParams();
                params.setFullSpan(true);
            }
            return;
        }
        // Example: with a header, adapter position 1 binds data index 0.
        int newPosition = toDataPosition(position);
        try {
            // An exception from a subclass's binding is printed and swallowed here, so it does not
            // reach RecyclerView.
            bindItemViewHolder(holder, newPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void bindItemViewHolder(T holder, int position);

    public int toDataPosition(int rvAdapterPosition) {
        // 数据索引需减去一个头布局，注意，布局都是从0开始
        return headerView != null ? rvAdapterPosition - 1 : rvAdapterPosition;
    }

    public int getDataCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * This only swaps the reference; no notify call is made.
     */
    public void setData(List<K> data) {
        this.data = data;
    }

    public void removeData(int position) {
        // A null list or a position at or past the end is ignored. Only the list changes; no
        // notify call is made here.
        if (data != null && data.size() > position) {
            data.remove(position);
        }
    }
}
