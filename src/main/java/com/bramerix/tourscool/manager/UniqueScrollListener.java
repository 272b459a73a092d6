/*
 * Abstract RecyclerView scroll listener that keeps private paging state and scroll counters: page
 * starts at 1, hasMore starts true, and both counters start at zero.
 */
package com.bramerix.tourscool.manager;

import android.support.v7.widget.RecyclerView;

public abstract class UniqueScrollListener extends RecyclerView.OnScrollListener {
    private  int page = 1;
    private  boolean hasMore = true;

    private  float scrollOffset = 0.0f;
    private  int totalScrolled = 0;

}
