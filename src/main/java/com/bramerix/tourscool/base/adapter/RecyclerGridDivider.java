/*
 * Item decoration that reserves gaps around RecyclerView items and paints them as solid lines in
 * one colour. getItemOffsets and onDraw both branch on the layout manager. A plain
 * LinearLayoutManager gets spacing on both sides along its scroll axis and a line after each item.
 * Any other manager gets grid offsets, with each item keeping spacing at its right and below it.
 * In grid mode 0, drawFixedGrid leaves out the right line of the last column and the bottom line
 * of the last row on screen; any other mode uses drawGrid, which lines every item and also edges
 * the first row and column.
 */
package com.bramerix.tourscool.base.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerix.tourscool.R;

/**
 * GridLayoutManager 布局分割线
 */
public class RecyclerGridDivider extends RecyclerView.ItemDecoration {
    /**
     * Gap and line thickness in pixels.
     */
    private int spacing;
    private Paint paint;
    /**
     * Drawn into each line's bounds when non-null; the constructor sets only paint.
     */
    private Drawable divider;
    /**
     * Left and top stay 0 while right and bottom equal spacing, so each grid item reserves space
     * only at its right and below it.
     */
    private int insetTop, insetLeft, insetRight, insetBottom;
    /**
     * A value of 0 selects drawFixedGrid; any other value selects drawGrid.
     */
    private int gridMode;

    /**
     * Lines of the given thickness in pixels and colour. In a grid each item keeps that space at
     * its right and below it, where drawFixedGrid (gridMode 0) or drawGrid draws them.
     */
    public RecyclerGridDivider(int spacing, int color, int gridMode) {
        this.spacing = spacing;
        this.gridMode = gridMode;
        insetRight = spacing;
        insetBottom = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    // 通过这个方法，为 Item 预留空间
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Without a layout manager no offsets are set here.
        if (parent.getLayoutManager() != null) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager
                    && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    // Spacing goes on both sides, so neighbouring items end up 2 * spacing apart.
                    // With spacing 4, there is a 4 px gap after one item plus 4 px before the
                    // next.
                    outRect.set(spacing, 0, spacing, 0);
                } else {
                    outRect.set(0, spacing, 0, spacing);
                }
            } else {
                // BaseAdapter.setHeaderView and setFooterView set this tag. Such views get only
                // spacing below them and no right gap.
                Object tag = view.getTag(R.id.base_adapter_header_or_footer);
                if ("header".equals(tag) || "footer".equals(tag)) {
                    outRect.set(0, 0, 0, spacing);
                } else {
                    outRect.set(insetLeft, insetTop, insetRight, insetBottom);
                }
            }
        }
    }

    // 绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getLayoutManager() != null) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager
                    && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                // A horizontal list draws a line at each child's right (drawHorizontal), a vertical
                // list one below each child (drawVertical), in the gaps reserved above.
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    drawHorizontal(c, parent);
                } else{
                    drawVertical(c, parent);
                }
            } else {
                int gridMode = this.gridMode;
                if (gridMode == 0) {
                    drawFixedGrid(c, parent);
                } else {
                    drawGrid(c, parent);
                }
            }
        }
    }

    // 绘制队列 水平
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The line spans the list's padded height and starts at the child's right edge plus its
        // margin. With spacing 4 and a child ending at x = 100, it fills x 100 to 104.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    // 绘制队列 垂直
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the list's padded width, is spacing tall, and sits directly below each
        // child's bottom margin.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth()
                - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawFixedGrid(Canvas c, RecyclerView parent) {

        // The cast needs a GridLayoutManager, but onDraw reaches here for any manager other than a
        // plain LinearLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();

        // Child counts and indexes refer to views on screen, not adapter positions. Example: 7
        // children over 3 spans gives ((7 - 1) / 3) * 3 = 6; it is raised to at least one span's
        // worth.
        int lastRowCount = (parent.getChildCount() - 1) / layoutManager.getSpanCount();
        if (lastRowCount < 1) {
            lastRowCount = 1;
        }
        // Another case: 6 children over 3 spans give (5 / 3) * 3 = 3, so the second full row gets
        // no bottom line. 3 children give 0, which is raised to 1 and then to 3, so all three get
        // one.
        lastRowCount = lastRowCount * layoutManager.getSpanCount();

        // When there are fewer children than spans, all of them get bottom lines; 2 children over
        // 3 spans give 2.
        if (parent.getChildCount() < layoutManager.getSpanCount()) {
            lastRowCount = parent.getChildCount();
        }

        // This is the index of the last column in the first row, and a child at this index gets no
        // right line. It matches the real columns only when the first child on screen starts a row
        // and every item takes one span.
        int col = layoutManager.getSpanCount() - 1;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // 最后一排的item
            if (i < lastRowCount) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + spacing;  // 每一个item，top之间都有spacing的间距
                // left and right follow the child's actual horizontal position.
                final int left = child.getLeft() - params.leftMargin;
                // The bottom line extends spacing past the child's right edge, so it also fills
                // the corner where the right and bottom gaps meet. A child from x 0 to 100 with
                // spacing 4 gets x 0 to 104.
                final int right = child.getRight() + params.rightMargin + spacing;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }

            // 最后一列的item
            if (i == col) {
                // Skips ahead by getSpanCount.
                col += layoutManager.getSpanCount();
            } else {
                // Top and bottom follow the child's actual position.
                final int top = child.getTop() - params.topMargin;
                // The right line also extends spacing below the child, covering the same corner
                // from above.
                final int bottom = child.getBottom() + params.bottomMargin + spacing;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + spacing;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }
    }

    private void drawGrid(Canvas c, RecyclerView parent) {

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();

        int coloum = layoutManager.getSpanCount();
        // Every child gets a bottom line and a right line, built the same way as in drawFixedGrid,
        // with no column or row skipped.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;  // 每一个item，top之间都有spacing的间距
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }

            {
                final int topE = child.getTop() - params.topMargin;
                final int bottomE = child.getBottom() + params.bottomMargin + spacing;
                final int leftE = child.getRight() + params.rightMargin;
                final int rightE = leftE + spacing;
                if (divider != null) {
                    divider.setBounds(leftE, topE, rightE, bottomE);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(leftE, topE, rightE, bottomE, paint);
                }
            }
            // Children with i below the span count are taken as the first row on screen. This line
            // starts at the child's own top plus its top margin and runs spacing downward, inside
            // the child's bounds, because no top inset is reserved.
            if (i < coloum) {
                final int topLine = child.getTop() + params.topMargin;
                final int bottomLine = topLine + spacing;  // 每一个item，top之间都有spacing的间距
                final int leftLine = child.getLeft() - params.leftMargin;
                final int rightLine = child.getRight() + params.rightMargin + spacing;
                if (divider != null) {
                    divider.setBounds(leftLine, topLine, rightLine, bottomLine);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(leftLine, topLine, rightLine, bottomLine, paint);
                }
            }
            // Children at i = 0, span, 2 * span and so on are taken as the first column; with span
            // 3 these are children 0, 3 and 6. The line starts at the child's left plus its left
            // margin and runs spacing rightward, also inside the child's bounds.
            if (i % coloum == 0) {
                final int topE = child.getTop() - params.topMargin;
                final int bottomE = child.getBottom() + params.bottomMargin + spacing;
                final int leftE = child.getLeft() + params.leftMargin;
                final int rightE = leftE + spacing;
                if (divider != null) {
                    divider.setBounds(leftE, topE, rightE, bottomE);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(leftE, topE, rightE, bottomE, paint);
                }
            }
        }
    }

}
