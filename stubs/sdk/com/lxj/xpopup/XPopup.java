/*
 * Each Builder owns one PopupInfo that its setters write and asCustom attaches by reference, so
 * later setter calls, or a second asCustom, share that same object.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;

import unnamed.PopupCallback;

/**
 * Stand-in for XPopup (com.lxj.xpopup, not served): Builder collects a popup's settings and
 * asCustom hands them to the popup.
 */
public class XPopup {

    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        /** The popup shows in its own context; this one is not needed. */
        public Builder(Context context) {
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder setPopupCallback(PopupCallback callback) {
            info.callback = callback;
            return this;
        }

        public Builder moveUpToKeyboard(boolean move) {
            info.moveUpToKeyboard = move;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            info.autoOpenSoftInput = open;
            return this;
        }

        public Builder setHasShadowBg(boolean shadow) {
            info.hasShadowBg = shadow;
            return this;
        }

        public Builder setDismissOnTouchOutside(boolean dismiss) {
            info.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setPopupPosition(PopupPosition position) {
            info.popupPosition = position;
            return this;
        }

        public Builder setHasStatusBarShadow(boolean shadow) {
            info.hasStatusBarShadow = shadow;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = info;
            return popup;
        }
    }
}
