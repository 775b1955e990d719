/* Stand-in for XRefreshView (com.andview.refreshview, not served): the adapter base with a load-more footer. */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * A RecyclerView adapter whose items come from getAdapterItemCount / getAdapterItemViewType /
 * onCreateViewHolder(parent, type, true) / onBindViewHolder(holder, position, true), followed,
 * once setCustomLoadMoreView has been called, by one footer item that shows that view (its holder
 * is made by getViewHolder). XRefreshView finds the footer here to report load-more states to it.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** View type of the footer item; item types are the subclass's own. */
    public static final int TYPE_FOOTER = -1;

    private View mFooterView;

    /** Makes the holder of the footer view. */
    public abstract VH getViewHolder(View view);

    /** Makes the holder of an item of the given type. */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** Binds the item at position (0 = the first item). */
    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** The number of items, without the footer. */
    public abstract int getAdapterItemCount();

    /** The type of the item at position; one type unless overridden. */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /**
     * Shows the view as the last item of the list. It must implement IFooterCallBack, since
     * XRefreshView reports the load-more states to it.
     */
    public void setCustomLoadMoreView(View footerView) {
        if (!(footerView instanceof IFooterCallBack)) {
            throw new RuntimeException("footerView must implement IFooterCallBack");
        }
        if (footerView.getLayoutParams() == null) {
            footerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /** The footer view, or null before setCustomLoadMoreView. */
    public View getCustomLoadMoreView() {
        return mFooterView;
    }

    private boolean isFooter(int position) {
        return mFooterView != null && position == getAdapterItemCount();
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : getAdapterItemViewType(position);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return getViewHolder(mFooterView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (!isFooter(position)) {
            onBindViewHolder(holder, position, true);
        }
    }
}
