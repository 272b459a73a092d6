/*
 * Passes the pixel margin on unchanged; unlike TabLayoutHelper.setTabMargin, no dp conversion
 * happens here.
 */
package unnamed;

import android.support.design.widget.TabLayout;

/**
 * The tab indicator margin under another name; TabIndicatorUtils holds it.
 */
public class TabLayoutUtils {
    public static void setTabIndicatorMargin(TabLayout tabLayout, int marginPx) {
        TabIndicatorUtils.setIndicatorMargin(tabLayout, marginPx);
    }
}
