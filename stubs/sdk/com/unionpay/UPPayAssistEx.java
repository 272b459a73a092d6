/*
 * Stand-in for the unserved UnionPay payment plugin (com.unionpay.UPPayAssistEx): startPay. A plain
 * stand-in: it reaches no plugin and no bank. Like the plugin, it answers the paying activity's
 * onActivityResult (request code 10) with the extra "pay_result", on the main thread: "cancel"
 * unless a test's own call (payNext) set the next answer to "success"; that answer is used once.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;
    private static String nextAnswer;

    private UPPayAssistEx() {
    }

    /** The next payment answers "success". */
    public static synchronized void payNext() {
        nextAnswer = "success";
    }

    /** Pays the order of the transaction number tn; answers 0 (the plugin started). */
    public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent();
        synchronized (UPPayAssistEx.class) {
            data.putExtra("pay_result", nextAnswer != null ? nextAnswer : "cancel");
            nextAnswer = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is delivered by calling the activity's protected onActivityResult
                    // through reflection. The plugin instead starts its own activity, and its
                    // result comes back through the system.
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }
}
