/*
 * The two states a refresh type moves between.
 */
package com.bramerix.tourscool.base.refresh;

public enum RefreshStatus {
    DOING,
    DONE
}
