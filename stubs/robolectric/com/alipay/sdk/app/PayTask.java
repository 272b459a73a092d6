/*
 * Payment-service stand-in for the tests (Alipay's com.alipay.sdk.app.PayTask): the served SDK
 * cannot reach Alipay here (no Alipay app, no network), and Robolectric cannot instrument its
 * obfuscated PayTask to shadow it, so this class comes first on the tests' class path while the app
 * keeps the served jar. payV2 answers as Alipay does when the payer leaves the payment, resultStatus
 * "6001" (cancelled), unless a test's own call (payNext) set the next answer to paid: "9000" with
 * the paid order string as its result; that answer is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidNext;

    public PayTask(Activity activity) {
    }

    /** The next payment is paid. */
    public static synchronized void payNext() {
        paidNext = true;
    }

    /**
     * showLoading is ignored and payV2 returns at once; Alipay's blocks until the payer finishes
     * and shows a loading view when showLoading is true.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = paidNext;
            paidNext = false;
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", paid ? "9000" : "6001");
        answer.put("result", paid ? orderInfo : "");
        answer.put("memo", paid ? "" : "cancelled");
        return answer;
    }
}
