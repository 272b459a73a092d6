/*
 * Connects one RefreshProxy to a screen's LoadMoreListener. The constructor registers this object
 * for both TOP and BOTTOM. The proxy reports each status change to onStatusChanged, and only a
 * DOING status is passed on: TOP as onRefresh, any other end as onLoadMore. The screen then closes
 * the pull with finishLoading, which ends both ends whatever is running. After each page it
 * switches the bottom end on or off with enableLoadMore or disableLoadMore.
 */
package unnamed;

import com.bramerix.tourscool.base.refresh.RefreshStatus;
import com.bramerix.tourscool.base.refresh.RefreshType;

/**
 * Pull-to-refresh and load-more for one list in a refresh layout. A pull at the top calls
 * onRefresh, a pull at the bottom onLoadMore; the screen ends either with finishLoading once its
 * request has answered, and says after each page whether another one can be loaded.
 * Several names stand for the same call: finishLoad, finishLoadMore and finishRefresh for
 * finishLoading; showLoadMore for enableLoadMore; showNoMore, showNoMoreData and setNoMoreData for
 * disableLoadMore; autoRefresh for startRefresh; setup for init.
 */
public class LoadMoreHelper implements RefreshListener {

    public interface LoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RefreshProxy layout;
    private final LoadMoreListener listener;

    /**
     * The layout and listener are fixed for the helper's life, and init runs here, so the helper
     * listens as soon as it is built.
     */
    public LoadMoreHelper(RefreshProxy layout, LoadMoreListener listener) {
        this.layout = layout;
        this.listener = listener;
        init();
    }

    /**
     * Listens to both ends of the layout, which also turns both on. Calling it again changes
     * nothing.
     */
    public void init() {
        layout.setRefreshListener(RefreshType.TOP, this);
        layout.setRefreshListener(RefreshType.BOTTOM, this);
    }

    public void setup() {
        init();
    }

    @Override
    public void onStatusChanged(RefreshType type, RefreshStatus status) {
        // Only DOING is passed on; any other status, such as DONE, is dropped, so ending work
        // never calls the listener from here.
        if (status != RefreshStatus.DOING) {
            return;
        }
        // Every end other than TOP counts as a load-more, so a BOTTOM report goes to onLoadMore,
        // and so would any other type.
        if (type == RefreshType.TOP) {
            listener.onRefresh();
        } else {
            listener.onLoadMore();
        }
    }

    /**
     * Ends whichever of refresh and load-more is running.
     */
    public void finishLoading() {
        // Both ends are ended because the helper keeps no record of which pull started.
        layout.endRefresh(RefreshType.TOP);
        layout.endRefresh(RefreshType.BOTTOM);
    }

    public void finishLoad() {
        finishLoading();
    }

    public void finishLoadMore() {
        finishLoading();
    }

    public void finishRefresh() {
        finishLoading();
    }

    /**
     * More pages remain: pulling the bottom loads the next one.
     */
    public void enableLoadMore() {
        // Registering in init already turned the bottom on; this only turns it back on after
        // disableLoadMore.
        layout.setRefreshEnable(RefreshType.BOTTOM, true);
    }

    public void showLoadMore() {
        enableLoadMore();
    }

    /**
     * The last page is shown: pulling the bottom loads nothing until load-more is enabled again.
     */
    public void disableLoadMore() {
        layout.setRefreshEnable(RefreshType.BOTTOM, false);
    }

    public void showNoMore() {
        disableLoadMore();
    }

    public void showNoMoreData() {
        disableLoadMore();
    }

    public void setNoMoreData() {
        disableLoadMore();
    }

    /**
     * Refreshes as if the user had pulled the top, which calls onRefresh.
     */
    public void startRefresh() {
        // Goes through the layout instead of calling onRefresh directly, so the listener hears of
        // it through onStatusChanged once the layout reports DOING for TOP.
        layout.beginRefresh(RefreshType.TOP);
    }

    public void autoRefresh() {
        startRefresh();
    }
}
