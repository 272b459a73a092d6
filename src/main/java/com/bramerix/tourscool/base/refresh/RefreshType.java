/*
 * Refresh positions with fixed integer keys used as bean keys.
 */
package com.bramerix.tourscool.base.refresh;

public enum RefreshType{
    TOP(0),
    BOTTOM(1),
    TOP_ERROR(2);
    private int val;
    RefreshType(int val){
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
