/*
 * Shows a tip layer over an anchor view by adding one inflated view to the activity's content
 * frame, sized and placed over the anchor's visible area, with an optional message and a progress
 * spinner. A PopupWindow is also built around the same view, and show first removes the framed
 * copy and closes the window if it is open. The tip's touch handler moves through three states:
 * close the window (from construction), pass touches through (during reset), and forward then
 * consume them (once attached). isShow only records the latest show or dismiss call.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramerix.tourscool.R;

public class ActivityTipPopup {
    private Activity activity;
    private Handler handler;
    private PopupWindow popupWindow;
    private View tipView, tipLayout;
    private TextView tipText;
    private ImageView tipIcon;
    private ProgressBar tipProgress;

    private View.OnTouchListener touchListener;
    private boolean isShow = false;

    public ActivityTipPopup(Activity activity) {
        this.activity = activity;
        handler = new Handler();

        // Inflated with no parent so it can later become either the window content or a child of
        // the content frame.
        tipView = LayoutInflater.from(activity).inflate(R.layout.pop_activity_tip, null);
        bindDismissOnTouch();

        tipLayout = tipView.findViewById(R.id.activity_tip_layout);
        tipText = tipView.findViewById(R.id.activity_tip_text);
        tipIcon = tipView.findViewById(R.id.activity_tip_icon);
        tipProgress = tipView.findViewById(R.id.activity_tip_progress);

        popupWindow = new PopupWindow(tipView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void setListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void show(View anchor, String message) {
        // Removes any earlier tip from the content frame first, because addView below throws if
        // tipView still has a parent there.
        resetTouchListener();

        if (TextUtils.isEmpty(message)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setText(message);
            tipText.setVisibility(View.VISIBLE);
        }
        // The spinner is shown on every call, while the icon stays hidden after the reset.
        tipProgress.setVisibility(View.VISIBLE);

        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        // The tip is attached only when the content root is a FrameLayout, since it is sized with
        // FrameLayout params; otherwise nothing appears, but isShow still becomes true.
        if (parent instanceof FrameLayout) {
            parent.addView(tipView);
            Rect rect = new Rect();
            // Size comes from the anchor's visible rect and position from its screen location,
            // e.g. a 1080x1500 visible anchor at screen (0, 210) gives a 1080x1500 tip at x 0, y
            // 210.
            anchor.getLocalVisibleRect(rect);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
            tipView.setLayoutParams(lp);
            tipView.setX(location[0]);
            tipView.setY(location[1]);
            // From here on, touches on the tip reach the caller's listener and are consumed, so
            // the views beneath never get them.
            bindListenerOnTouch();
        }
        isShow = true;
    }

    public boolean isShowing() {
        return isShow;
    }

    public void dismiss() {
        isShow = false;
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        parent.removeView(tipView);
    }

    /**
     * Handler used between reset and attach; returning false leaves each event unconsumed.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return false;
    }

    private void resetTouchListener() {
        dismiss();

        if (popupWindow.isShowing()) {
            dismissPopup();
        }

        tipIcon.setVisibility(View.GONE);
        tipProgress.setVisibility(View.GONE);

        bindConsumeTouch();
    }

    private void dismissPopup() {
        // An exception from closing the window is printed and swallowed, so show and touch
        // handling carry on.
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindDismissOnTouch() {
        tipView.setOnTouchListener(this::onTipTouched);
    }

    /**
     * Closes an open window on any touch and returns false, so the touch still travels on.
     */
    private boolean onTipTouched(View v, MotionEvent event) {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
        }
        return false;
    }

    private void bindListenerOnTouch() {
        tipView.setOnTouchListener(this::onListenerTouched);
    }

    /**
     * Returns true whether or not a listener is set, so an attached tip always swallows touches.
     */
    private boolean onListenerTouched(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(v, event);
        }
        return true;
    }

    private void bindConsumeTouch() {
        tipView.setOnTouchListener(ActivityTipPopup::consumeTouch);
    }

}
