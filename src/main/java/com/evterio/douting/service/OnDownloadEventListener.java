package com.evterio.douting.service;

/**
 * Events of the track being downloaded, as DownloadUtils passes them on to the download list.
 */
public interface OnDownloadEventListener {
    /** The download failed; message says why, in a form fit for the user. */
    void onDownloadError(int what, String message);

    /**
     * @param progress  percent done, 0 to 100
     * @param fileCount size of the file in bytes
     * @param speed     bytes per second
     */
    void onProgress(int what, int progress, long fileCount, long speed);

    /** The file is complete at filePath. */
    void onFinish(int what, String filePath);

    void onCancel(int what);
}
