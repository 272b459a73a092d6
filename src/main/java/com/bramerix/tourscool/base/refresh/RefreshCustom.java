/*
 * Named customisation options handed to setRefreshCustom.
 */
package com.bramerix.tourscool.base.refresh;

public enum RefreshCustom {
    ADMIN_HEADER,
    WHITE_FOOTER
}
