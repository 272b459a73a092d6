/*
 * Static helpers for runtime permissions: checking grant results and current grants through
 * PermissionChecker, deciding whether a rationale should be shown, and turning permission strings
 * into user-facing group names from string resources.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.bramerix.tourscool.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static boolean allGranted(int... grantResults) {
        // A null or empty array counts as not granted, e.g. {} and {GRANTED, DENIED} both give
        // false; only arrays where every entry is granted give true.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否已获得所需权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Unlike allGranted, a null context or an empty list counts as granted.
        if (context == null) {
            return true;
        }

        if (permissions == null || permissions.length < 1) {
            return true;
        }

        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param permissions 即将申请的权限
     * @return 是否应该展示Rationale对话框
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        if (activity == null) {
            return false;
        }
        if (permissions == null || permissions.length < 1) {
            return false;
        }
        // True as soon as any one permission asks for a rationale; a null activity or an empty
        // list gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names of permissions for the user, one per kind (coarse and fine location give one name).
     */
    public static List<String> getPermissionNames(Context context, String... permissions) {
        List<String> names = new ArrayList<>();
        // Names keep the order they first appear in, e.g. READ and WRITE external storage plus
        // CAMERA give the storage name, then the camera name.
        for (String permission : permissions) {
            String name = getPermissionName(context, permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static String getPermissionName(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getString(R.string.permission_name_location);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_name_storage);
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return context.getString(R.string.permission_name_phone);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_name_camera);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_name_microphone);
            // A permission with no case here comes back as its raw string, so it still shows in
            // the list.
            default:
                return permission;
        }
    }
}
