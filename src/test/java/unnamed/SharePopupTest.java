package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;

import com.bramerix.tourscool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import cn.sharesdk.framework.ShareSDK;

/** Sharing a link card and a picture through the share popups. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private String tap(int platform) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(platform).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void aChosenPlatformReportsTheShareCancelledUnlessItCompletes() {
        AtomicInteger shared = new AtomicInteger();
        new SharePopup(activity).showShareDialog("Tour", "Three days", "", "https://tours.example/1", shared::incrementAndGet);
        for (int platform : new int[]{R.id.weixin, R.id.moment, R.id.qq, R.id.weibo}) {
            assertTrue(ShadowDialog.getLatestDialog().findViewById(platform) instanceof LinearLayout);
        }
        assertEquals(activity.getString(R.string.share_cancel), tap(R.id.weixin));
        assertEquals(0, shared.get());

        ShareSDK.completeNext(Collections.<String, String>emptyMap());
        new SharePopup(activity).showShareDialog("Tour", "Three days", "", "https://tours.example/1", shared::incrementAndGet);
        assertEquals(activity.getString(R.string.share_success), tap(R.id.qq));
        assertEquals(1, shared.get());
    }

    @Test
    public void savingThePictureWritesItToTheAlbum() {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tours");
        new ShareImagePopup(activity).show(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
        assertEquals(activity.getString(R.string.save_album_success), tap(R.id.save));
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
