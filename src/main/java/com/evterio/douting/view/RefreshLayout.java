package com.evterio.douting.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterio.douting.utils.ScreenUtils;

/**
 * Pull down to refresh (SwipeRefreshLayout) around a ListView, plus load more: once
 * setFootLayout(true) allows it, a scroll that stops on the last row shows a "loading" footer and calls
 * OnLoadListener.onLoad(). The next setFootLayout or setRefreshing(false) ends that load.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private TextView mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean mCanLoad;
    private boolean mLoading;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setText("正在加载...");
        mFooter.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dp2px(10);
        mFooter.setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    /**
     * Whether there is more to load. Also ends a load in progress (its page has arrived).
     */
    public void setFootLayout(boolean canLoad) {
        mCanLoad = canLoad;
        endLoading();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            endLoading();
        }
    }

    private void endLoading() {
        if (mLoading && mListView != null) {
            mListView.removeFooterView(mFooter);
        }
        mLoading = false;
    }

    /**
     * When a scroll comes to rest on the last row, the next page is asked for.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean atEnd = view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1;
        if (scrollState == SCROLL_STATE_IDLE && atEnd && mCanLoad && !mLoading && !isRefreshing()
                && mOnLoadListener != null) {
            mLoading = true;
            mListView.addFooterView(mFooter, null, false);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Told when the list is scrolled to its end and more may be loaded.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
