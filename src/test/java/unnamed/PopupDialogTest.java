/*
 * Shows PopupDialog inside a Robolectric activity and checks the window it gets for each show mode
 * and when its ConfirmListener is called. Each check reads the Dialog that Robolectric last saw
 * shown. Dialog delivers its dismiss and cancel callbacks as messages on the main looper, so the
 * tests idle that looper before reading the recorded calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest {
    /**
     * setupActivity gives a created, started and resumed activity, which the dialogs need as their
     * window context.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * getLatestDialog is the last Dialog Robolectric saw shown, so this reads the gravity, width
     * and height that show(mode) just gave its window.
     */
    private WindowManager.LayoutParams shown(PopupDialog popup, int mode) {
        popup.show(mode);
        return ShadowDialog.getLatestDialog().getWindow().getAttributes();
    }

    @Test
    public void showsAsBottomSheetOrCentred() {
        PopupDialog list = PopupDialog.create(activity, new TextView(activity));
        // The expected height is 480 times the display density, so with the flag true the height
        // is taken in dp and converted to pixels.
        list.setHeight(480, true);
        WindowManager.LayoutParams bottom = shown(list, PopupDialog.SHOW_STYLE_LIST);
        assertEquals(Gravity.BOTTOM, bottom.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bottom.width);
        assertEquals((int) (480 * activity.getResources().getDisplayMetrics().density), bottom.height);

        WindowManager.LayoutParams centred = shown(PopupDialog.create(activity, new TextView(activity)),
                PopupDialog.ANIM_CENTER);
        assertEquals(Gravity.CENTER, centred.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, centred.width);

        // DEFAULT_LOCATION is expected to open at the bottom, the same as the list style.
        assertEquals(Gravity.BOTTOM, shown(PopupDialog.create(activity, new TextView(activity)),
                PopupDialog.DEFAULT_LOCATION).gravity);
    }

    @Test
    public void confirmOnEveryCloseAndCancelOnBackOnlyWhileCancelable() {
        final List<String> calls = new ArrayList<>();
        PopupDialog popup = PopupDialog.create(activity, new TextView(activity));
        popup.setConfirmListener(new PopupDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // A plain dismiss already counts as a confirm, once the posted callback has run.
        popup.show(PopupDialog.BOTTOM);
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("confirm"), calls);

        popup.show(PopupDialog.BOTTOM);
        // Back on a cancelable dialog calls onCancel and then onConfirm, because a cancel also
        // dismisses the dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("confirm", "cancel", "confirm"), calls);

        // Once cancelable is false, back must be ignored and the dialog must still be showing.
        popup.setCancelable(false);
        popup.show(PopupDialog.BOTTOM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, calls.size());
    }
}
