/*
 * Turns AppBarLayout offset callbacks into three states and notifies subclasses only when the
 * state changes. The current state is kept in one field that starts as IDLE, so a first callback
 * mid-scroll reports nothing.
 */
package com.bramerix.tourscool.widget;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        /**
         * 展开到最大
         */
        EXPANDED,
        /**
         * 折叠到最小
         */
        COLLAPSED,
        /**
         * 正在移动
         */
        IDLE
    }

    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset zero is checked first, so a bar with a zero scroll range reports EXPANDED.
        // Example with a 300 px range: offset 0 gives EXPANDED, -300 gives COLLAPSED, -120 gives
        // IDLE.
        if (verticalOffset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if(state != State.IDLE){
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
