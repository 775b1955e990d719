package com.evterio.douting.utils;

import android.content.Context;

/**
 * Unit conversions that take the screen density from a Context.
 */
public class Utils {

    /** px to dp, rounded. */
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** px to sp (follows the user's font scale), rounded; for TextView.setTextSize. */
    public static int px2sp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
