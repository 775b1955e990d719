/* Stand-in for UMeng share (com.umeng.socialize, not served): its log helper, passed on to android.util.Log. */
package com.umeng.socialize.utils;

/**
 * Writes to the Android log, as UMeng's log helper does.
 */
public class Log {
    private static final String TAG = "umengsocial";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * Debug line under UMeng's own tag.
     */
    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
