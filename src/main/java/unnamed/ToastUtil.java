/*
 * Passes the text to the toast library's show; showToast is a second name for show and does the
 * same.
 */
package unnamed;

import com.hjq.toast.ToastUtils;

/**
 * Shows a short toast from any thread, through the toast library that the application sets up.
 */
public class ToastUtil {
    public static void show(CharSequence text) {
        ToastUtils.show(text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }
}
