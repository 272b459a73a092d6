package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

import unnamed.PopupCallback;

/**
 * Stand-in for XPopup (com.lxj.xpopup, not served): the settings a popup builder hands to the
 * popup it builds.
 */
public class PopupInfo {
    /** The view a part-shadow popup opens under. */
    public View atView;
    public PopupCallback callback;
    /** The window shrinks above the soft keyboard (true) or stays as it is. */
    public boolean moveUpToKeyboard = true;
    /** Puts the focus in the first text field and opens the keyboard on show. */
    public boolean autoOpenSoftInput = false;
    /** Darkens the screen around the popup. */
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public PopupPosition popupPosition = PopupPosition.Left;
    /** The darkening also covers the status bar. */
    public boolean hasStatusBarShadow = false;
}
