/*
 * The two callbacks can arrive in either order, so both call one check, and that check loads at
 * most once.
 */
package com.bramerix.tourscool.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A pager page whose first loadData runs once its view is created and it is visible, whichever
 * comes last. Later loads (retry, refresh) are the subclass's own calls.
 */
public abstract class LazyNewFragment extends Fragment {
    /**
     * Neither flag is reset, so a view recreated later for the same fragment object does not load
     * again.
     */
    private boolean viewCreated;
    private boolean firstLoadDone;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadFirstTime();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadFirstTime();
    }

    private void loadFirstTime() {
        // Example: the pager marks the page visible before its view exists, so the check fails;
        // onViewCreated then finds both flags true and loads.
        if (viewCreated && getUserVisibleHint() && !firstLoadDone) {
            firstLoadDone = true;
            loadData();
        }
    }

    public abstract void loadData();
}
