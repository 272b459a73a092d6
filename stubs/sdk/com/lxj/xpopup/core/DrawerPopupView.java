package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * Stand-in for XPopup (com.lxj.xpopup, not served): a popup the height of the screen at its left
 * or right side (the builder's popup position).
 */
public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
    }

    @Override
    protected FrameLayout.LayoutParams getPopupLayoutParams() {
        FrameLayout.LayoutParams params = super.getPopupLayoutParams();
        params.gravity = popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
        return params;
    }
}
