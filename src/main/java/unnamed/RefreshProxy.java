/*
 * Adds listener registration to RefreshAction; LoadMoreHelper registers once for TOP and once for
 * BOTTOM.
 */
package unnamed;

import com.bramerix.tourscool.base.refresh.RefreshType;

/**
 * A refresh layout that reports each end's status to a listener registered for that end.
 */
public interface RefreshProxy extends RefreshAction {
    void setRefreshListener(RefreshType type, RefreshListener listener);
}
