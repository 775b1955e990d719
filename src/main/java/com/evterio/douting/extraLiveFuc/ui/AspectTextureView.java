package com.evterio.douting.extraLiveFuc.ui;

import android.content.Context;
import android.view.TextureView;

/**
 * A TextureView that keeps the width / height ratio of the video. In {@link #MODE_INSIDE} it fits
 * inside the space its parent gives (bands left free); in {@link #MODE_OUTSIDE} it covers that space
 * and overflows it, centred (the overflow is cut off by the parent); in {@link #MODE_FITXY} it simply
 * fills the space.
 */
public class AspectTextureView extends TextureView {
    public static final int MODE_FITXY = 0;
    public static final int MODE_INSIDE = 1;
    public static final int MODE_OUTSIDE = 2;

    private int mAspectMode = MODE_FITXY;
    private double mTargetAspect = -1;
    private int mXOffset;
    private int mYOffset;

    public AspectTextureView(Context context) {
        super(context);
    }

    /**
     * @param mode  one of MODE_FITXY, MODE_INSIDE, MODE_OUTSIDE
     * @param ratio width over height, e.g. 1280 / 720.0
     */
    public void setAspectRatio(int mode, double ratio) {
        if (mode != MODE_FITXY && mode != MODE_INSIDE && mode != MODE_OUTSIDE) {
            throw new IllegalArgumentException("illegal mode " + mode);
        }
        if (ratio <= 0) {
            throw new IllegalArgumentException("illegal ratio " + ratio);
        }
        if (mode != mAspectMode || ratio != mTargetAspect) {
            mAspectMode = mode;
            mTargetAspect = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mXOffset = 0;
        mYOffset = 0;
        if (mAspectMode != MODE_FITXY && mTargetAspect > 0 && width > 0 && height > 0) {
            double viewAspect = (double) width / height;
            int newWidth = width;
            int newHeight = height;
            // INSIDE shrinks the side that is too long, OUTSIDE grows the side that is too short.
            if ((viewAspect > mTargetAspect) == (mAspectMode == MODE_INSIDE)) {
                newWidth = (int) Math.round(height * mTargetAspect);
            } else {
                newHeight = (int) Math.round(width / mTargetAspect);
            }
            mXOffset = (width - newWidth) / 2;
            mYOffset = (height - newHeight) / 2;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Centres the view in the space measured for it.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l + mXOffset, t + mYOffset, r + mXOffset, b + mYOffset);
    }
}
