/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * A file download into a folder, named after the URL's last path segment. isRange: a partial file
 * left by an earlier attempt is continued (HTTP Range) instead of fetched again. isDeleteOld: a file
 * of that name already in the folder is replaced; otherwise it counts as done at once.
 */
public class DownloadRequest {
    final String mUrl;
    final RequestMethod mMethod;
    final String mFolder;
    final boolean mRange;
    final boolean mDeleteOld;
    volatile boolean mStarted;
    volatile boolean mFinished;
    volatile boolean mCanceled;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange, boolean isDeleteOld) {
        mUrl = url;
        mMethod = method;
        mFolder = fileFolder;
        mRange = isRange;
        mDeleteOld = isDeleteOld;
    }

    /** True once the queue has begun this download. */
    public boolean isStarted() {
        return mStarted;
    }

    /** True once it ended in any way: done, failed or cancelled. */
    public boolean isFinished() {
        return mFinished;
    }

    /** Stops the download at its next chunk; the listener then hears onCancel. */
    public void cancel() {
        mCanceled = true;
    }
}
