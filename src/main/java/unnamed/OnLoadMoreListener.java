/*
 * One callback, handed the RefreshLayout whose bottom end triggered it.
 */
package unnamed;

/**
 * Called when the user pulls the bottom of a refresh layout far enough, or when it loads more by
 * itself.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout layout);
}
