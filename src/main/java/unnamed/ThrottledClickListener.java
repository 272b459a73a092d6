/*
 * Runs a click only when more than a set interval, 1000 ms by default, has passed since the last
 * click that ran.
 */
package unnamed;

import android.view.View;

/**
 * @Description:
 *        点击间隔不得少于指定时间（默认1000ms）
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    protected abstract void onThrottledClick();

    private long lastTime;
    private long interval = 1000;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first click runs. For example, clicks at 5000, 5800 and
        // 6001 ms run, are skipped, and run, because skipped clicks do not move lastTime.
        if ((currentTime - lastTime) > interval) {
            //执行方法
            onThrottledClick();
            //刷新执行时间
            lastTime = currentTime;
        }
    }
}
