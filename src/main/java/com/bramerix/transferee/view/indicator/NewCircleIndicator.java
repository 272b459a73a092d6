/*
 * setViewPager builds one white oval view per adapter page and marks the current one, and a page
 * listener keeps the mark in step. Selection is shown by alpha alone: 1 for the current dot, 0.4
 * for the rest.
 */
package com.bramerix.transferee.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is white, the others dim.
 */
public class NewCircleIndicator extends LinearLayout {
    private static final int DOT_DP = 6;

    public NewCircleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are no dots; the count is read once, so pages added later get no
        // dot.
        int count = adapter == null ? 0 : adapter.getCount();
        // Example: 6 dp at density 2.75 is 16.5, and adding 0.5 before the cast rounds it to 17
        // px.
        int size = (int) (DOT_DP * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot's width on each side puts one dot's width between neighbours.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        select(pager.getCurrentItem());
        // Listeners from earlier calls stay on the pager, so calling this again with the same
        // pager adds another one.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        // A position past the last dot leaves every dot dim.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
