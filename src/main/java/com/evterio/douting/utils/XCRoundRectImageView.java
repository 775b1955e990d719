package com.evterio.douting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture clipped to a circle (type 0, the default, for avatars) or
 * to a rectangle with rounded corners (type 1, radius in px).
 */
public class XCRoundRectImageView extends AppCompatImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();
    private int mType = TYPE_CIRCLE;
    private int mRoundRadius = 10;

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** TYPE_CIRCLE or TYPE_ROUND. */
    public void setType(int type) {
        mType = type;
        invalidate();
    }

    /** Corner radius in px for TYPE_ROUND. */
    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        if (mType == TYPE_ROUND) {
            mClip.addRoundRect(mBounds, mRoundRadius, mRoundRadius, Path.Direction.CW);
        } else {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
