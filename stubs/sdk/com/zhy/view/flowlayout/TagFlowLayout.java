/*
 * Stand-in for the unserved flow layout library com.zhy.view.flowlayout (TagFlowLayout): a
 * FlowLayout of the adapter's tag views. A tap selects or unselects the tag (a selected view has
 * isSelected() true) and then tells the OnTagClickListener. With maxSelectCount 1 a tap moves the
 * selection; with a larger count no more than that many are selected; below 0 (the default)
 * there is no limit.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this::showTags);
        showTags();
    }

    private void showTags() {
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.getSelectedList());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(selected.contains(i));
            tag.setOnClickListener(v -> onTagTapped(v, position));
            // The adapter's view becomes the child itself. The library wraps each tag in a
            // TagView, and that wrapper is the view that is selected and passed to onTagClick.
            addView(tag);
        }
    }

    private void onTagTapped(View tag, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            getChildAt(selected.iterator().next()).setSelected(false);
            selected.clear();
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
        }
        tag.setSelected(selected.contains(position));
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }
}
