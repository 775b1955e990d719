package com.evterio.douting.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, e.g. a view update from a worker thread.
 */
public class HandlerUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
