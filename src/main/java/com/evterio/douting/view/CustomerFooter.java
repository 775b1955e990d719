package com.evterio.douting.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.evterio.douting.utils.ScreenUtils;

/**
 * The load-more footer, the last item of a list (BaseRecyclerAdapter.setCustomLoadMoreView): a
 * line of text telling the state of loading more, with a spinner while loading. Its hint to pull
 * up shows only when the list is longer than its RecyclerView; a list that fits has nothing to
 * pull up to.
 */
public class CustomerFooter extends LinearLayout implements IFooterCallBack {

    private final ProgressBar mProgress;
    private final TextView mText;
    private RecyclerView mRecyclerView;

    public CustomerFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dp2px(12);
        setPadding(0, pad, 0, pad);
        int size = ScreenUtils.dp2px(20);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setPadding(size / 2, 0, 0, 0);
        addView(mText);
        onStateReady();
    }

    /**
     * The list this footer ends; used to tell whether it can be scrolled at all.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    private void show(String text, boolean progress) {
        mText.setText(text);
        mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateReady() {
        boolean scrolls = mRecyclerView == null
                || mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(-1);
        show(scrolls ? "上拉加载更多" : "", false);
    }

    @Override
    public void onReleaseToLoadMore() {
        show("松开加载更多", false);
    }

    @Override
    public void onStateRefreshing() {
        show("正在加载...", true);
    }

    @Override
    public void onStateFinish() {
        onStateReady();
    }
}
