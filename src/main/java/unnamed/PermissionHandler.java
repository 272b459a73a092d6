/*
 * Base listener that supplies only the error callback, which logs its arguments; subclasses still
 * implement the granted, denied and rationale callbacks.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public abstract class PermissionHandler implements PermissionListener {
    @Override
    public void onRequestError(Activity activity, int requestCode, int[] grantResults, String filterPermission, String... allPermissions) {
        // The arrays are joined into the message as they are, so the log shows their identity
        // strings, not their elements.
        Log.e("PermissionsDispatcher", "act:" + activity + ","
                + "permissions:" + allPermissions + ","
                + "requestCode:" + requestCode + ","
                + "grantResults:" + grantResults + ">>" + "error: " + filterPermission);
    }
}
