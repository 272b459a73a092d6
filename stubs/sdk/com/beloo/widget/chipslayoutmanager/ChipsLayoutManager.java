/*
 * Stand-in for the unserved layout manager com.beloo.widget.chipslayoutmanager
 * (ChipsLayoutManager): lays the items out as chips in rows (HORIZONTAL, the only orientation
 * here), a new row when the next item does not fit or the row holds maxViewsInRow. Within its row
 * an item sits by its gravity (the resolver's, else the child gravity): top, centre or bottom.
 * With STRATEGY_FILL_VIEW the items of a row are widened to fill it (the last row too when
 * withLastRow). Scrolls vertically when scrolling is enabled.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.GravityResolver;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int STRATEGY_DEFAULT = 0;
    public static final int STRATEGY_FILL_VIEW = 1;

    private int childGravity = Gravity.TOP;
    private boolean scrollingEnabled = true;
    private int maxViewsInRow = Integer.MAX_VALUE;
    private GravityResolver gravityResolver;
    private int rowStrategy = STRATEGY_DEFAULT;
    private boolean withLastRow;
    private int scrollOffset;
    private int contentHeight;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int count) {
            manager.maxViewsInRow = count;
            return this;
        }

        public Builder setGravityResolver(GravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        /**
         * The orientation is ignored, so items always fill rows; the library's VERTICAL
         * orientation fills columns instead.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            manager.rowStrategy = strategy;
            return this;
        }

        public Builder withLastRow(boolean withLastRow) {
            manager.withLastRow = withLastRow;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int top = 0;
        // Every item is created, laid out and kept attached here, even while scrolling; the
        // library lays out only the visible items and recycles the rest.
        for (int position = 0; position < state.getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int viewWidth = getDecoratedMeasuredWidth(view);
            if (!row.isEmpty() && (row.size() >= maxViewsInRow || rowWidth + viewWidth > width)) {
                top += layoutRow(row, top, width - rowWidth, false);
                row.clear();
                rowWidth = 0;
            }
            row.add(view);
            rowWidth += viewWidth;
        }
        if (!row.isEmpty()) {
            top += layoutRow(row, top, width - rowWidth, true);
        }
        contentHeight = top;
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - visible));
        offsetChildrenVertical(-scrollOffset);
    }

    /**
     * Lays out one row at top; returns its height.
     */
    private int layoutRow(List<View> row, int top, int spare, boolean lastRow) {
        int extra = rowStrategy == STRATEGY_FILL_VIEW && (!lastRow || withLastRow) ? Math.max(spare, 0) / row.size() : 0;
        int rowHeight = 0;
        for (View view : row) {
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
        }
        int left = getPaddingLeft();
        for (View view : row) {
            if (extra > 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() + extra, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            }
            int height = getDecoratedMeasuredHeight(view);
            int gravity = gravityResolver != null ? gravityResolver.getGravity(getPosition(view)) : childGravity;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int y = getPaddingTop() + top;
            if (vertical == Gravity.BOTTOM) {
                y += rowHeight - height;
            } else if (vertical == Gravity.CENTER_VERTICAL) {
                y += (rowHeight - height) / 2;
            }
            int viewWidth = getDecoratedMeasuredWidth(view);
            layoutDecorated(view, left, y, left + viewWidth, y + height);
            left += viewWidth;
        }
        return rowHeight;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && contentHeight > getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int target = Math.max(0, Math.min(scrollOffset + dy, contentHeight - visible));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
