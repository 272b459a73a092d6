/*
 * One callback, handed the RefreshLayout whose top end triggered it.
 */
package unnamed;

/**
 * Called when the user pulls the top of a refresh layout far enough, or when it refreshes by
 * itself.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout layout);
}
