package com.evterio.douting.extraLiveFuc.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The tap-to-focus indicator over the camera preview. {@link #startFocus(Point)} shows it centred on
 * the tapped point in white; {@link #onFocusSuccess()} turns it green and {@link #onFocusFailed()}
 * red, and it hides itself a moment later. A focus that gets no result hides after a longer delay.
 * Without an image from the layout it draws a ring.
 */
public class FocusImageView extends ImageView {
    private static final int RING_SIZE_DP = 70;
    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = 0xFF4CAF50;
    private static final int COLOR_FAILED = 0xFFF44336;
    /** Delay before hiding after a result. */
    private static final long HIDE_DELAY_MS = 1000;
    /** Delay before hiding when no result comes. */
    private static final long NO_RESULT_HIDE_DELAY_MS = 3000;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            int size = (int) (RING_SIZE_DP * getResources().getDisplayMetrics().density);
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(Math.max(2, size / 30), Color.WHITE);
            ring.setSize(size, size);
            setImageDrawable(ring);
        }
        setVisibility(GONE);
    }

    /**
     * Shows the indicator centred on the point (in the parent's coordinates), in the focusing
     * state. A focus still showing is replaced.
     */
    public void startFocus(Point point) {
        int width = getWidth() > 0 ? getWidth() : getDrawable().getIntrinsicWidth();
        int height = getHeight() > 0 ? getHeight() : getDrawable().getIntrinsicHeight();
        setX(point.x - width / 2f);
        setY(point.y - height / 2f);
        setColorFilter(COLOR_FOCUSING, PorterDuff.Mode.SRC_IN);
        setVisibility(VISIBLE);
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, NO_RESULT_HIDE_DELAY_MS);
    }

    public void onFocusSuccess() {
        showResult(COLOR_SUCCESS);
    }

    public void onFocusFailed() {
        showResult(COLOR_FAILED);
    }

    private void showResult(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, HIDE_DELAY_MS);
    }
}
