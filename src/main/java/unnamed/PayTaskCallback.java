/*
 * Pay callback that hands its PayTask to PayTask.a when payment starts and does nothing when it
 * ends.
 */
package unnamed;

import com.alipay.sdk.app.PayTask;

public class PayTaskCallback implements PayEvents.PayCallback {

    final PayTask payTask;

    public PayTaskCallback(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public void onPayStart() {
        PayTask.a(payTask);
    }

    @Override
    public void onPayEnd() {

    }
}
