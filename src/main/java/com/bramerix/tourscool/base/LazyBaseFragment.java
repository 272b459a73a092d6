/*
 * Leaves the loading itself to subclasses and only signals each moment a page becomes visible.
 */
package com.bramerix.tourscool.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A pager page that loads when it is first shown. When the pager makes it visible, isLoaded is
 * set and onVisible runs, which calls loadData. That can happen before onCreateView, so the
 * subclasses load only once their view exists too.
 */
public abstract class LazyBaseFragment extends Fragment {
    protected View rootView;
    /**
     * Set on every visible hint, before onVisible runs, and never cleared here.
     */
    protected boolean isLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isLoaded = true;
            onVisible();
        }
    }

    /**
     * Subclasses may override this to do more than load; it runs again each time the page turns
     * visible.
     */
    public void onVisible() {
        loadData();
    }

    public abstract void loadData();
}
