package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup (com.lxj.xpopup, not served): a popup that shows the subclass's
 * getImplLayoutId layout in a full-screen window of its own, over a shade that closes it when
 * touched. The first show inflates the layout and calls onCreate; every show calls onShow and
 * every close onDismiss, and tells the builder's callback. The kinds of popup place it in the
 * window: BottomPopupView at the bottom, CenterPopupView in the middle, DrawerPopupView at one
 * side, PartShadowPopupView under the view it was built at.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final FrameLayout.LayoutParams popupLayoutParams;
    private Dialog dialog;
    private FrameLayout shade;

    /** Width, height and gravity are the popup's place in its full-screen window. */
    protected BasePopupView(Context context, int width, int height, int gravity) {
        super(context);
        popupLayoutParams = new FrameLayout.LayoutParams(width, height, gravity);
        // touches inside the popup do not reach the shade behind it
        setClickable(true);
    }

    protected abstract int getImplLayoutId();

    protected FrameLayout.LayoutParams getPopupLayoutParams() {
        return popupLayoutParams;
    }

    /** Moves the window itself; the popups that fill the screen leave it. */
    protected void placeWindow(Window window) {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** The widest the popup may be, in pixels; 0 sets no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /**
     * Shows and closes at once, without the open and close animations XPopup plays.
     */
    public BasePopupView show() {
        if (dialog == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            shade = new FrameLayout(getContext());
            shade.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupInfo.dismissOnTouchOutside) {
                        dismiss();
                    }
                }
            });
            shade.addView(this, getPopupLayoutParams());
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(shade);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    BasePopupView.this.onDismiss();
                    if (popupInfo.callback != null) {
                        popupInfo.callback.onDismiss();
                    }
                }
            });
            onCreate();
        }
        shade.setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : 0);
        Window window = dialog.getWindow();
        window.setSoftInputMode((popupInfo.moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                | (popupInfo.autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE : 0));
        if (popupInfo.hasStatusBarShadow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        placeWindow(window);
        dialog.show();
        if (popupInfo.autoOpenSoftInput) {
            // in touch mode only a text field takes the focus
            requestFocus();
        }
        onShow();
        if (popupInfo.callback != null) {
            popupInfo.callback.onShow();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0 || MeasureSpec.getMode(measureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(measureSpec) <= max) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
