/*
 * setStatusBarDarkFont is the same call as setStatusBarMode, and the height comes from
 * ImmersionBar.
 */
package unnamed;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The status bar of a screen: drawn over by the page, with dark icons (for a light title bar) or
 * light ones (over the home page's header picture).
 */
public class StatusBarHelper {
    public static void setStatusBarMode(Activity activity, boolean darkFont) {
        // The 0.2 alpha darkens the bar where the device cannot show dark icons; init applies the
        // settings to the window.
        ImmersionBar.with(activity).statusBarDarkFont(darkFont, 0.2f).init();
    }

    public static void setStatusBarDarkFont(Activity activity, boolean darkFont) {
        setStatusBarMode(activity, darkFont);
    }

    public static int getStatusBarHeight(Activity activity) {
        return ImmersionBar.getStatusBarHeight(activity);
    }
}
