/*
 * Keeps a white 16sp label in step with a ViewPager: setViewPager writes the label for the current
 * page at once, then registers a listener so each later page selection rewrites it through the
 * same show method.
 */
package com.bramerix.transferee.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows "current/total" for the pages of a ViewPager, e.g. "2/5" on the second of five.
 */
public class NumberIndicator extends TextView {

    public NumberIndicator(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setViewPager(final ViewPager pager) {
        show(pager, pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(pager, position);
            }
        });
    }

    private void show(ViewPager pager, int position) {
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Positions start at zero, hence the +1, so the first of five pages reads "1/5"; with no
        // adapter the total is 0, so position 0 shows "1/0".
        setText((position + 1) + "/" + count);
    }
}
