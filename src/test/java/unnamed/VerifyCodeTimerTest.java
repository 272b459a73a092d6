package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** After a code is sent, the get-code button counts down disabled, then can be pressed again. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTimerTest {
    @Test
    public void theButtonCountsDownThenReadsAsBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView button = new TextView(activity);
        button.setText("Get code");
        new VerifyCodeTimer(activity, button, 3000L, 1000L).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3s", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Get code", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
