/*
 * Wraps one Dialog built on a transparent style around the given view, and sets up its window each
 * time show runs. Gravity, size and animation follow the mode unless setWidth, setHeight or
 * setAnimStyle gave their own. Sizes and animation are read only at show, so set them first. The
 * static layoutMode and animStyle are shared by every instance.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bramerix.tourscool.R;

/**
 * A dialog around a given content view, shown as a bottom sheet (full width, sliding up) or
 * centred on the screen (fading in). Every mode but ANIM_CENTER is a bottom sheet; DEFAULT_MODE
 * and DEFAULT_LOCATION, and show(), take the mode in layoutMode.
 */
public class PopupDialog {
    /**
     * Only this value makes show centre the popup; any other non-zero mode, including every BOTTOM
     * alias, gives the bottom sheet.
     */
    public static final int ANIM_CENTER = 10;
    public static final int BOTTOM = 11;
    public static final int ANIM_BOTTOM = BOTTOM;
    public static final int SHOW_STYLE_LIST = BOTTOM;
    public static final int SHOW_STYLE_DETAIL = BOTTOM;
    public static final int STYLE_SERVICE = BOTTOM;
    public static final int STYLE_FILTER = BOTTOM;
    /**
     * Zero means "use layoutMode" here; zero is also the unset value for the size and animation
     * fields.
     */
    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_LOCATION = DEFAULT_MODE;

    /** The mode that show() and the default modes use, for every popup. */
    public static int layoutMode = BOTTOM;
    /** The window animation of the bottom sheets. */
    public static int animStyle = R.style.PopupAnimBottom;

    /**
     * onConfirm is called whenever a cancelable popup closes, whichever way; onCancel before it when
     * the user closed it with the back key or a touch outside. A popup that is not cancelable closes
     * only through its own buttons, which hand on their result themselves, so it gets no onConfirm.
     */
    public static abstract class ConfirmListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    private final Dialog dialog;
    /**
     * Zero means unset: show then uses MATCH_PARENT or WRAP_CONTENT depending on the mode.
     */
    private int width;
    private int height;
    /**
     * A window animation resource, or zero to use the mode's own.
     */
    private int anim;
    /**
     * Mirrors what was last passed to the dialog's setCancelable, because the dismiss listener
     * reads it; true matches a new Dialog's default.
     */
    private boolean cancelable = true;

    private PopupDialog(Context context, View content) {
        dialog = new Dialog(context, R.style.dialogTransparent);
        dialog.setContentView(content);
    }

    public static PopupDialog create(Context context, View content) {
        return new PopupDialog(context, content);
    }

    public void show() {
        show(DEFAULT_MODE);
    }

    public void show(int mode) {
        // For example, show() passes 0, which becomes layoutMode; that is BOTTOM unless changed,
        // so the popup is a bottom sheet.
        if (mode == DEFAULT_MODE) {
            mode = layoutMode;
        }
        boolean centred = mode == ANIM_CENTER;
        Window window = dialog.getWindow();
        // Removes the decor view's padding so a MATCH_PARENT width reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(centred ? Gravity.CENTER : Gravity.BOTTOM);
        // An explicit width wins; otherwise the centred popup wraps its content and the bottom
        // sheet spans the screen, and height wraps the content unless set. For example,
        // setWidth(300, true) on a density-3 screen gives 900 pixels in either mode.
        window.setLayout(width != 0 ? width : centred ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // The per-popup style wins over the mode's: the centred popup uses PopupAnimCenter, and a
        // bottom sheet uses the shared animStyle.
        window.setWindowAnimations(anim != 0 ? anim : centred ? R.style.PopupAnimCenter : animStyle);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Whether the back key and a touch outside close the popup. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // The back key and an outside touch follow the one flag, so they are never set apart here.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /** The width from the next show on, in dp when dp is true, else in pixels. */
    public void setWidth(int size, boolean dp) {
        width = toPixels(size, dp);
    }

    public void setHeight(int size, boolean dp) {
        height = toPixels(size, dp);
    }

    private int toPixels(int size, boolean dp) {
        // applyDimension returns a float that the cast truncates: 10 dp at density 2.75 is 27.5
        // and becomes 27 pixels.
        return dp ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                dialog.getContext().getResources().getDisplayMetrics()) : size;
    }

    /** A window animation style in place of the mode's own, from the next show on. */
    public void setAnimStyle(int style) {
        anim = style;
    }

    public void setConfirmListener(final ConfirmListener listener) {
        // Replaces any listeners set before, so after a second call only the newest listener is
        // told.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Read at dismiss time, not when the listener was set, so a later
                // setCancelable(false) also stops onConfirm.
                if (cancelable) {
                    listener.onConfirm();
                }
            }
        });
    }
}
