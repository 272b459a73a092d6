/*
 * Wraps one H5 payment call as a Runnable so it can be handed to a thread or executor. The result
 * goes to the callback on the same thread that runs the task.
 */
package unnamed;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

public class H5PayTask implements Runnable{
    final PayTask payTask;
    final String orderInfo;
    final boolean showLoading;
    final H5PayCallback callback;
    public H5PayTask(PayTask task,String orderInfo,boolean showLoading,H5PayCallback callback){
        this.payTask=task;
        this.orderInfo=orderInfo;
        this.showLoading=showLoading;
        this.callback=callback;
    }
    @Override
    public void run() {
        final H5PayResult result = payTask.h5Pay(orderInfo, showLoading);
        // The callback fires only after h5Pay has returned its result.
        callback.onPayResult(result);
    }
}
