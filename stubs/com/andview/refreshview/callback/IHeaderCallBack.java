/* Stand-in for XRefreshView (com.andview.refreshview, not served): the header contract. */
package com.andview.refreshview.callback;

/**
 * A pull-to-refresh header: a View given to XRefreshView.setCustomHeaderView. It sits above the
 * content, its measured height is the pull distance that arms a refresh, and XRefreshView tells
 * it the state of the pull.
 */
public interface IHeaderCallBack {

    /** Pulled less than the header's height: releasing now springs back. */
    void onStateNormal();

    /** Pulled at least the header's height: releasing now refreshes. */
    void onStateReady();

    /** Refreshing: the listener's onRefresh has been called. */
    void onStateRefreshing();

    /** The refresh ended (stopRefresh); the header stays for the pinned time, then hides. */
    void onStateFinish();

    /**
     * The pull moved.
     *
     * @param headerMovePercent how far the header shows, as offsetY / header height (1 = armed)
     * @param offsetY           how far the content is pulled down, in px
     */
    void onHeaderMove(double headerMovePercent, int offsetY);
}
