/*
 * Lists three states: expanded, collapsed, and one in between named INTERNEDIATE.
 */
package com.bramerix.tourscool.manager;

public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
}
