/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp;

import android.util.Log;

/** NoHttp's log, written to logcat under the tag "NoHttp". */
public class Logger {
    private static final String TAG = "NoHttp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
