/*
 * Builds the pull-to-refresh header in code: a spinner followed by a gray label, centred in a
 * horizontal row at least 60 dp tall. XRefreshView calls the IHeaderCallBack state methods, and
 * each of them goes through show to set the label and toggle the spinner. The spinner is visible
 * only while refreshing.
 */
package com.evterio.douting.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.evterio.douting.utils.ScreenUtils;

/**
 * The pull-to-refresh header of the lists (XRefreshView): a line of text telling the pull's state,
 * with a spinner while refreshing. Its height is the pull distance that arms a refresh.
 */
public class CustomGifHeader extends LinearLayout implements IHeaderCallBack {

    private final ProgressBar mProgress;
    private final TextView mText;

    public CustomGifHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(ScreenUtils.dp2px(60));
        int size = ScreenUtils.dp2px(20);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        // The left padding is half the spinner size, 10 dp, and keeps the text off the spinner.
        mText.setPadding(size / 2, 0, 0, 0);
        addView(mText);
        // The header starts in the normal state, so the spinner is hidden before the first
        // callback.
        onStateNormal();
    }

    private void show(String text, boolean progress) {
        mText.setText(text);
        mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateNormal() {
        show("下拉刷新", false);
    }

    @Override
    public void onStateReady() {
        show("松开刷新", false);
    }

    @Override
    public void onStateRefreshing() {
        show("正在刷新...", true);
    }

    @Override
    public void onStateFinish() {
        show("刷新完成", false);
    }

    /**
     * Left empty, so the header's look does not follow the pull distance.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }
}
