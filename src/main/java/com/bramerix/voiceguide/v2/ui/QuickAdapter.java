/*
 * Keeps the list it was given and reports its size to RecyclerView. onCreateViewHolder only
 * forwards to onCreateItemViewHolder, and binding is left to subclasses through RecyclerView's own
 * onBindViewHolder.
 */
package com.bramerix.voiceguide.v2.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list that may be null: subclasses make the holders in
 * onCreateItemViewHolder and bind them; setData swaps the list and redraws.
 */
public abstract class QuickAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    private List<T> data;

    public QuickAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public abstract VH onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public T getItem(int position) {
        // Callers must pass a position below getItemCount; with no list set, or an index out of
        // range, the get throws.
        return data.get(position);
    }

    public void setData(List<T> data) {
        // The list is kept by reference, not copied, so later changes by the caller show only
        // after another notify; this one redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
