/*
 * Stand-in for the unserved flow layout library com.zhy.view.flowlayout (TagAdapter): the items
 * of a TagFlowLayout, the view of each, and the tags to show selected.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> items;
    private final Set<Integer> selected = new HashSet<>();
    private Runnable changeListener;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * These tags show selected (those selected by taps are replaced).
     */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        notifyDataChanged();
    }

    /**
     * The items changed: the layout makes the tag views again.
     */
    public void notifyDataChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    Set<Integer> getSelectedList() {
        return selected;
    }

    void setOnDataChangedListener(Runnable listener) {
        changeListener = listener;
    }
}
