/*
 * Wraps the child view and answers by direction: canScrollVertically(-1) checks upward and 1
 * checks downward.
 */
package unnamed;

import android.view.View;

/**
 * The scrolling child of a refresh layout. A pull may start only at an end the child cannot
 * scroll past any more.
 */
public class RefreshContent {
    private final View view;

    public RefreshContent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * False means the list is at its top, where a refresh pull may start.
     */
    public boolean canScrollUp() {
        return view.canScrollVertically(-1);
    }

    public boolean canScrollDown() {
        return view.canScrollVertically(1);
    }
}
