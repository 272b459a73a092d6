/*
 * The single callback reports which end changed and to which status; LoadMoreHelper acts on DOING
 * only.
 */
package unnamed;

import com.bramerix.tourscool.base.refresh.RefreshStatus;
import com.bramerix.tourscool.base.refresh.RefreshType;

/**
 * Told when one end of a refresh layout starts (DOING) or ends (DONE) its work.
 */
public interface RefreshListener {
    void onStatusChanged(RefreshType type, RefreshStatus status);
}
