package com.evterio.douting.view.tyrantgit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evterio.douting.utils.ScreenUtils;

import java.util.Random;

/**
 * Floating hearts over the live video: each addHeart starts a heart at the bottom centre, which
 * rises to the top while drifting sideways and fading out, and is then removed.
 */
public class HeartLayout extends FrameLayout {

    private static final long DURATION = 3000;
    private final Random mRandom = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Floats one heart of the given colour (ARGB).
     */
    public void addHeart(int color) {
        int size = ScreenUtils.dp2px(28);
        // A heart drawn as two arcs and a point, on a 24 x 22 grid.
        Path path = new Path();
        path.moveTo(12, 21);
        path.cubicTo(-8, 8, 4, -4, 12, 5);
        path.cubicTo(20, -4, 32, 8, 12, 21);
        path.close();
        ShapeDrawable heart = new ShapeDrawable(new PathShape(path, 24, 22));
        heart.getPaint().setColor(color);
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(heart);
        addView(view, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        float rise = -Math.max(getHeight() - size, size);
        float drift = (mRandom.nextFloat() - 0.5f) * Math.max(getWidth() - size, size);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, rise),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.4f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.4f, 1f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        });
        set.start();
    }
}
