/*
 * requestPermissions picks one of three outcomes. The activity then passes the system's answer to
 * onRequestPermissionsResult, which sorts it into granted, refused for good, or denied.
 * checkAndRequest is a thin entry point. retryRequest skips all checks and always asks the system
 * directly.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: asks the system for what is missing and hands the outcome to a
 * PermissionListener. A permission the user refused for good (the system dialog will not show
 * again) arrives as onShowRationale(.., true, ..); one that only needs an explanation before
 * asking again arrives as onShowRationale(.., false, ..).
 */
public class BasePermissionHelper {

    public static void checkAndRequest(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        requestPermissions(activity, requestCode, listener, permissions);
    }

    /**
     * Already granted: onPermissionGranted at once; refused before: onShowRationale(false);
     * otherwise the system dialog is shown and onRequestPermissionsResult reports the answer.
     */
    public static void requestPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            // Results are built here so the listener gets the same shape as from the system
            // dialog: one PERMISSION_GRANTED for each permission.
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            listener.onPermissionGranted(activity, requestCode, grantResults, permissions);
        } else if (PermissionUtils.shouldShowRationale(activity, permissions)) {
            listener.onShowRationale(activity, requestCode, false, permissions);
        } else {
            requestPermissions(activity, requestCode, permissions);
        }
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void retryRequest(Activity activity, int requestCode, String... permissions) {
        requestPermissions(activity, requestCode, permissions);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (PermissionUtils.allGranted(grantResults)) {
            listener.onPermissionGranted(activity, requestCode, grantResults, permissions);
            return;
        }
        List<String> denied = new ArrayList<>();
        // Both bounds are checked so that arrays of different lengths cannot overrun; the i-th
        // result belongs to the i-th permission.
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // One permanently refused permission is enough, and the listener then gets every denied
        // permission flagged true. For example, with camera and storage both denied and storage
        // refused for good, the call is onShowRationale(.., true, [camera, storage]).
        for (String permission : denied) {
            // Denied and no rationale to show: the user chose "don't ask again".
            if (!PermissionUtils.shouldShowRationale(activity, permission)) {
                listener.onShowRationale(activity, requestCode, true, denied.toArray(new String[0]));
                return;
            }
        }
        // Every denied permission can still be asked for again. The listener gets the full arrays,
        // granted entries included.
        listener.onPermissionDenied(activity, requestCode, grantResults, permissions);
    }
}
