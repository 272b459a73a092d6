/*
 * Callback set for a runtime permission request: granted, denied, a rationale prompt carrying the
 * platform's should-show flag, and a request error naming the failing permission alongside the
 * full list.
 */
package unnamed;

import android.app.Activity;

public interface PermissionListener {
    /**
     * 授权成功
     */
    void onPermissionGranted(Activity activity, int requestCode, int[] grantResults, String... permissions);

    /**
     * 授权失败
     */
    void onPermissionDenied(Activity activity, int requestCode, int[] grantResults, String... permissions);

    /**
     * 展示权限rationale对话框
     */
    void onShowRationale(Activity activity, int requestCode, boolean shouldShowRequestPermissionRationale, String... permissions);

    /**
     * 权限申请错误
     */
    void onRequestError(Activity activity, int requestCode, int[] grantResults, String deniedPermission, String... allNeedPermission);
}
