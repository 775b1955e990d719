package com.evterio.douting.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion from the system display metrics (no Context needed).
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Width of the screen in px, in the current orientation. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Height of the screen in px, in the current orientation. */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** dp to px, rounded: 10 dp on a density of 3 gives 30. */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** px to dp, rounded: 5 px on a density of 2 gives 3. */
    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }
}
