/*
 * Gives dp2px the name dip2px; the result is ScreenUtils' pixel count, unchanged.
 */
package unnamed;

import android.content.Context;

/**
 * dp to pixel conversion under other names; ScreenUtils holds it.
 */
public class DimenUtil extends ScreenUtils {
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
