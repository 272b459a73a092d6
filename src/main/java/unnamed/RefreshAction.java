/*
 * Each call names the end it acts on through RefreshType, so one method serves both ends.
 */
package unnamed;

import com.bramerix.tourscool.base.refresh.RefreshCustom;
import com.bramerix.tourscool.base.refresh.RefreshType;

/**
 * What a refresh layout can be told to do at its top (TOP) or bottom (BOTTOM) end.
 */
public interface RefreshAction {
    /**
     * LoadMoreHelper calls this on BOTTOM after each page, with true while more pages remain.
     */
    void setRefreshEnable(RefreshType type, boolean enable);

    void setRefreshCustom(RefreshType type, RefreshCustom custom);

    /** Starts a refresh (TOP) or a load-more (BOTTOM) as if the user had pulled. */
    void beginRefresh(RefreshType type);

    /** Ends the running refresh (TOP, or TOP_ERROR when it failed) or load-more (BOTTOM). */
    void endRefresh(RefreshType type);
}
