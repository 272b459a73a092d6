/*
 * Reaches into the TabLayout's first child and changes each tab view's margins.
 */
package unnamed;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * Narrows the tab indicator: each tab gets the given margin (in pixels) on its left and right,
 * and the indicator spans only the tab. Call it after the tabs are added.
 */
public class TabIndicatorUtils {
    public static void setIndicatorMargin(TabLayout tabLayout, int marginPx) {
        // The first child of a TabLayout is the strip holding one view per tab, and each tab's
        // params are cast to MarginLayoutParams below.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.leftMargin = marginPx;
            params.rightMargin = marginPx;
            // Setting the params again requests a new layout so the margins take effect.
            tabView.setLayoutParams(params);
        }
    }
}
