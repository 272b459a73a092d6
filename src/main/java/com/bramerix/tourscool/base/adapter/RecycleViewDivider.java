package com.bramerix.tourscool.base.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Thickness in pixels of the gap left after each item (below it in a vertical list, at its
     * right in a horizontal one) and of the drawn line.
     */
    private int dividerSize;
    private Paint paint;
    private Drawable divider;
    private int orientation;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Draws the theme's list divider, as thick as the drawable, for a list of the given
     * orientation (LinearLayoutManager.VERTICAL or HORIZONTAL).
     */
    public RecycleViewDivider(Context context, int orientation) {
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        dividerSize = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    /**
     * Draws lines of the given thickness in pixels and colour instead of the theme's divider.
     */
    public RecycleViewDivider(int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
    }

    // 通过这个方法，为 Item 预留空间
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves space where the line is drawn: below each item in a vertical list, at its right
        // in a horizontal one.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0,  dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    // 绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A vertical list draws a line below each child (drawVertical), a horizontal list one at
        // each child's right (drawHorizontal).
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    // 绘制队列 水平
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Draws a strip of dividerSize to the right of each child, spanning the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            // Both the drawable and the paint are drawn when both are set; the paint goes over the
            // drawable.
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
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth()
                - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Draws a strip of dividerSize below each child, spanning the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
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
