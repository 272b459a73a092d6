package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup (com.lxj.xpopup, not served): the side a drawer popup opens at.
 */
public enum PopupPosition {
    /**
     * XPopup's enum also has Top and Bottom; this stub keeps only Left and Right.
     */
    Left,
    Right
}
