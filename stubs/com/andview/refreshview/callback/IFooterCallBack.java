/* Stand-in for XRefreshView (com.andview.refreshview, not served): the footer contract. */
package com.andview.refreshview.callback;

/**
 * A load-more footer: a View given to BaseRecyclerAdapter.setCustomLoadMoreView, shown as the
 * list's last item. XRefreshView tells it the state of loading more.
 */
public interface IFooterCallBack {

    /** Idle at the end of the list (also while pulled up less than its height). */
    void onStateReady();

    /** Pulled up at least its height: releasing now loads more. */
    void onReleaseToLoadMore();

    /** Loading more: the listener's onLoadMore has been called. */
    void onStateRefreshing();

    /** Loading more ended (stopLoadMore). */
    void onStateFinish();
}
