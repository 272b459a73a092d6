package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the view a
 * SmartRefreshLayout shows above (header) or below (footer) its content while it is pulled.
 * Implemented by a View.
 */
public interface RefreshComponent {
    /**
     * How far the pull has gone, as a share of this view's height (1 is far enough to start), and
     * whether the refresh or load-more is running.
     */
    void onMoving(float percent, boolean working);

    /**
     * The refresh or load-more has ended; returns how many milliseconds the view still shows
     * before the layout closes it.
     */
    int onFinish();
}
