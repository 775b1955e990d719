/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/** Hears a download's events, on the main thread. */
public interface DownloadListener {
    /** The download failed; exception is one of the error.* types (or another exception). */
    void onDownloadError(int what, Exception exception);

    /**
     * The server answered. isResume: a partial file is being continued from rangeSize bytes;
     * allCount: the whole file's size in bytes (0 when the server does not say).
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress in percent, fileCount bytes written so far, speed in bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
