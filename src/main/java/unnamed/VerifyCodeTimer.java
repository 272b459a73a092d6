/*
 * Subclasses CountDownTimer. The constructor saves the button's label, each tick disables the
 * button and writes the seconds left, and onFinish restores the label and enables it again.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The wait after a verification code is sent: the get-code button is disabled and counts the
 * seconds down ("60s", "59s", ...), then reads as before and can be pressed again. It stops when
 * the screen closes.
 */
public class VerifyCodeTimer extends CountDownTimer {
    private final Activity activity;
    private final TextView button;
    private final CharSequence text;

    public VerifyCodeTimer(Activity activity, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            // cancel stops further ticks and onFinish, so the views of a closing screen are left
            // alone.
            cancel();
            return;
        }
        button.setEnabled(false);
        // Rounds up, because ticks arrive slightly after each whole second: 59990 ms left reads
        // "60s", and 1 ms reads "1s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
