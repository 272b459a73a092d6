/*
 * Sets item offsets for a RecyclerView in one of two modes. With an adapter, it skips header and
 * footer items and splits the horizontal spacing between neighbouring columns of a grid of
 * spanCount columns, adding the vertical spacing above each item. Without one, it pads the
 * RecyclerView itself by half the horizontal spacing and gives every item except the first half
 * the spacing on each side.
 */
package com.bramerix.tourscool.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerix.tourscool.base.adapter.BaseAdapter;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * Never changes from false, so in the no-adapter mode the first item always gets no offset.
     */
    private boolean includeEdge = false;
    private BaseAdapter adapter;
    private int spanCount;

    public SpacingDecoration(int verticalSpacing, int horizontalSpacing, BaseAdapter adapter, int spanCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;

        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (adapter != null) {
            // Header and footer items get no spacing.
            if (adapter.isHeaderPosition(parent.getChildLayoutPosition(view))
                    || adapter.isFooterPosition(parent.getChildAdapterPosition(view))) {
                return;
            }


            // Subtracting a leading header keeps column 0 on the first real item.
            int position = parent.getChildLayoutPosition(view) - (adapter.isHeaderPosition(0) ? 1 : 0);
            int column = position % spanCount;


            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30.
            outRect.left = horizontalSpacing * (spanCount - column) / spanCount;
            outRect.right = horizontalSpacing * (column + 1) / spanCount;
            outRect.top = verticalSpacing;
        } else {
            // Padding is set only when the left padding differs, so it is not reapplied for every
            // item; this also resets top and bottom padding to zero. Turning off clipToPadding
            // lets items draw into that padding while scrolling.
            int vl = horizontalSpacing / 2;
            if (parent.getPaddingLeft() != vl) {
                parent.setPadding(vl, 0, vl, 0);
                parent.setClipToPadding(false);
            }

            if (parent.getChildLayoutPosition(view) == 0 && !includeEdge) {
                return;
            }

            outRect.left = vl;
            outRect.right = vl;
            outRect.top = verticalSpacing;
        }
    }

}
