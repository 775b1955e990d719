package com.evterio.douting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * An overlay whose children are placed by hand with child.layout(...) (the floating time label
 * over the player's seek bar). Its own layout pass leaves them where they were put, so a text
 * change does not move the label back.
 */
public class TextMoveLayout extends ViewGroup {

    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
