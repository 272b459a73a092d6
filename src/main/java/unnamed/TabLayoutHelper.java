/*
 * Two separate screen helpers: a dp form of the tab indicator margin, and hiding the soft
 * keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TabLayoutHelper {
    /**
     * The tab indicator margin given in dp.
     */
    public static void setTabMargin(Context context, TabLayout tabLayout, int marginDp) {
        // dp2px rounds, so 12 dp at density 3 becomes a 36 pixel margin on each side.
        TabIndicatorUtils.setIndicatorMargin(tabLayout, ScreenUtils.dp2px(context, marginDp));
    }

    /**
     * Hides the soft keyboard of the screen, if it is shown.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view supplies the window token that
        // hideSoftInputFromWindow needs.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
