/*
 * dp conversions round to the nearest pixel through toPx; sp conversion returns the raw float.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and dp/sp to pixel conversion. The forms without a Context use the display's own
 * metrics.
 */
public class ScreenUtils {
    public static int dp2px(Context context, float dp) {
        return toPx(dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    /**
     * Resources.getSystem gives the display's metrics rather than a screen's own resources, so no
     * Context is needed.
     */
    public static int dpToPx(int dp) {
        return toPx(dp, Resources.getSystem().getDisplayMetrics());
    }

    private static int toPx(float dp, DisplayMetrics metrics) {
        // Rounds instead of truncating: 1 dp at density 2.625 is 2.625 and becomes 3 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Like getScreenWidth but read from system resources, so it needs no Context.
     */
    public static int getAppScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
