/*
 * Runs an Alipay app payment off the calling thread and reports the outcome to a PayCallback. pay
 * starts a thread that calls PayTask.payV2 and posts the returned map as message 1 to
 * resultHandler. The handler maps the status string to one of four callbacks. Message 2 carries an
 * auth result, which is only logged. setCallback must be called before a payment finishes, because
 * the handler calls the callback without a null check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayResultHandler {
    private Activity activity;
    private PayCallback callback;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    // msg.obj is the raw map returned by payV2, wrapped so its status and result
                    // fields can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status 9000 goes to onSuccess, 8000 to onPending and 6001 to onUserCancel.
                    // Any other status, including null, goes to onFailure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback.onSuccess(payResult);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            callback.onPending(payResult);
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                callback.onUserCancel(payResult);
                            } else {
                                callback.onFailure(payResult);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked") PayAuthResult payResult = new PayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = payResult.getResultStatus();

                    // Authorization counts as successful only when the status is 9000 and the
                    // result code is also 200. Either outcome is only logged.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(payResult.getResultCode(), "200")) {
                        Logger.logDebug("授权成功\n" + String.format("authCode:%s", payResult.getAuthCode()));
                    } else {
                        Logger.logInfo("授权失败\n" + String.format("authCode:%s", payResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public PayResultHandler(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 returns only when the pay flow ends, which is why it runs on this worker
                // thread rather than the thread that owns resultHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }





    public interface PayCallback {
        void onSuccess(PayResult result);
        void onPending(PayResult result);
        void onUserCancel(PayResult result);
        void onFailure(PayResult result);
    }


}
