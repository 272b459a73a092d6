/*
 * One static method that hands the activity straight to ActivityInitializer.init.
 */
package unnamed;

import android.app.Activity;

/**
 * The main screen's set-up; ActivityInitializer holds it.
 */
public class StartupHelper {
    public static void init(Activity activity) {
        ActivityInitializer.init(activity);
    }
}
