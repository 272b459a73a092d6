/*
 * Checks and requests Android runtime permissions. Below Android M every permission counts as
 * granted and requestPermissions does nothing. On M and newer, requestPermissions asks only for
 * the permissions that getDeniedPermissions reports. The answer reaches the activity's
 * onRequestPermissionsResult with the given request code.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static Permissions instance;

    public static final boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static final boolean hasPermission(Activity activity, String permission) {
        boolean granted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } else {
                // Permissions are granted at install time before M, so the check is skipped.
                granted = true;
            }
        } catch (Exception e) {
            // If the check throws, the exception is printed and false is returned.
            e.printStackTrace();
        }
        return granted;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final List<String> getDeniedPermissions(Activity activity, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            // Null or empty input returns null rather than an empty list, so callers must check
            // for null.
            return null;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            try {
                int status = activity.checkSelfPermission(permission);
                if (status != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            } catch (Exception e) {
                // A permission whose check throws is left out of the denied list.
                e.printStackTrace();
            }
        }
        return deniedPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        if (!isRuntimePermissionSupported()) {
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            String[] deniedPermissionArray = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                deniedPermissionArray[i] = deniedPermissions.get(i);
            }
            // Example: asking for camera and location when only camera is granted requests just
            // location.
            activity.requestPermissions(deniedPermissionArray, requestCode);
        }
    }
}
