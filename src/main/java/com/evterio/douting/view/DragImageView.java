package com.evterio.douting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The floating player button (its cover and animation are child views). It rests either in the
 * middle, where its layout puts it (at the bottom centre, by the gap TabView leaves between its
 * tabs), or docked to the left or right edge of the screen. Docked, it can be dragged, and on release it docks to the nearer edge
 * at the height it was let go; in the middle it stays put. A touch that does not drag is a click.
 */
public class DragImageView extends FrameLayout {

    private boolean mMiddle = true;
    private boolean mDockLeft;
    /** Top of the docked button in the parent, or -1 until first placed. */
    private float mSideY = -1;
    private final int mTouchSlop;
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private boolean mDragging;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the button to its place in the middle (true) or docks it to its edge (false).
     */
    public void setMiddle(boolean middle) {
        mMiddle = middle;
        place();
    }

    /**
     * True while the button is docked to an edge, false while it sits in the middle.
     */
    public boolean isInSide() {
        return !mMiddle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDragging) {
            place();
        }
    }

    private void place() {
        View parent = (View) getParent();
        if (parent == null || parent.getWidth() == 0 || getWidth() == 0) {
            return;
        }
        int maxX = parent.getWidth() - getWidth();
        int maxY = parent.getHeight() - getHeight();
        if (mMiddle) {
            setTranslationX(0);
            setTranslationY(0);
        } else {
            if (mSideY < 0) {
                mSideY = maxY * 2 / 3f;
            }
            setX(mDockLeft ? 0 : maxX);
            setY(Math.max(0, Math.min(mSideY, maxY)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mMiddle && (mDragging || Math.hypot(dx, dy) > mTouchSlop)) {
                    mDragging = true;
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    View parent = (View) getParent();
                    mDockLeft = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    mSideY = getY();
                    mDragging = false;
                    place();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                place();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
