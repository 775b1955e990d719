package com.evterio.douting.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations: the tip panel sliding in from and out to the bottom, and the
 * red-envelope icon's shake.
 */
public class AnimationUtil {
    private static final long SLIDE_MS = 300;

    /** Slides a view up from below its place (one own height) into it. */
    public static Animation moveToViewLocation() {
        return slide(1.0f, 0.0f);
    }

    /** Slides a view down from its place until it is below it (one own height). */
    public static Animation moveToViewBottom() {
        return slide(0.0f, 1.0f);
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_MS);
        return animation;
    }

    /** Rocks a view left and right around its centre, without end. */
    public static Animation leftrightanim() {
        RotateAnimation animation = new RotateAnimation(-15, 15,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
