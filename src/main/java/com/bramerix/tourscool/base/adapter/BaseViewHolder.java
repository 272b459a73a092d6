/*
 * RecyclerView holder that caches child view lookups by id. It forwards throttled clicks on its
 * whole item view to an ItemClickListener, passing the holder's adapter position. setText fills
 * any TextView-based child and returns the holder for chaining.
 */
package com.bramerix.tourscool.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import unnamed.ViewClicks;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private ItemClickListener clickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();

        // Only the first click in each 1000 ms window reaches onClicked; later taps in that window
        // are dropped.
        ViewClicks.clicks(itemView).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(o -> onClicked(o));
    }

    private void onClicked(Object o) throws Exception {
        // Reports getAdapterPosition at the moment of the click. Nothing happens until
        // setClickListener has been called.
        if (null != clickListener) clickListener.onItemClick(getAdapterPosition());
    }

    // findviewById() 减少二次查找
    public <T extends View> T findView(int viewId) {
        // The lookup is cached per id, and a null is cached when the id is not found.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        if (findView(viewId) instanceof EditText) {
            ((EditText) findView(viewId)).setText(text);
        }else if (findView(viewId) instanceof Button) {
            ((Button) findView(viewId)).setText(text);
        }else if (findView(viewId) instanceof TextView) {
            ((TextView) findView(viewId)).setText(text);
        }
        return this;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }


    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
