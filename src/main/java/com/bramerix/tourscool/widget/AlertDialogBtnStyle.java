/*
 * Five constants naming alert dialog button styles.
 */
package com.bramerix.tourscool.widget;

public enum AlertDialogBtnStyle {
    TITLE,
    NORMAL,
    SPECIAL,
    CANCEL,
    UNABLE,
}
