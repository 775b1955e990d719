package com.evterio.douting.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Works around Android issue 5497: in a full-screen window, adjustResize does not shrink the
 * content when the soft keyboard opens, so inputs at the bottom end up under the keyboard. This
 * watches the visible part of the window and sizes the content view to it.
 */
public class AndroidBug5497Workaround {
    private final View mChild;
    private final ViewGroup.LayoutParams mParams;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;

    /** Starts resizing the activity's content with the keyboard. */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mParams = mChild.getLayoutParams();
        mOriginalHeight = mParams.height;
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    /**
     * When the keyboard covers more than a quarter of the screen, the content takes the visible
     * height that is left; otherwise it gets its own height back.
     */
    private void resizeChild() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChild.getRootView().getHeight();
            int keyboardHeight = fullHeight - usableHeight;
            if (keyboardHeight > fullHeight / 4) {
                mParams.height = usableHeight;
            } else {
                mParams.height = mOriginalHeight;
            }
            mChild.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
