/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Runs downloads through OkHttp on background threads and hands their events to the listener (which
 * may be null) on the main thread. The file is written as "<name>.nohttp" in the folder and renamed
 * to its name when complete, so a partial file is never taken for a finished one.
 */
public class DownloadQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "NoHttp-download");
        thread.setDaemon(true);
        return thread;
    });

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        mExecutor.execute(() -> {
            request.mStarted = true;
            try {
                String path = download(what, request, listener);
                finish(request, listener, l -> {
                    if (path == null) {
                        l.onCancel(what);
                    } else {
                        l.onFinish(what, path);
                    }
                });
            } catch (Exception e) {
                final Exception error = NoHttp.toError(e);
                finish(request, listener, l -> l.onDownloadError(what, error));
            }
        });
    }

    /** Downloads the file; answers its path, or null when cancelled. */
    private String download(final int what, DownloadRequest request, DownloadListener listener) throws Exception {
        if (request.mCanceled) {
            return null;
        }
        HttpUrl url = HttpUrl.get(request.mUrl);
        List<String> segments = url.pathSegments();
        // The file name comes only from the URL's last path segment, which is "default" when that
        // segment is empty; NoHttp itself first takes the name from the reply's
        // Content-Disposition header and cuts it from the URL only when the server gives none.
        String name = segments.get(segments.size() - 1);
        if (name.isEmpty()) {
            name = "default";
        }
        File folder = new File(request.mFolder);
        File file = new File(folder, name);
        File temp = new File(folder, name + ".nohttp");
        if (file.exists()) {
            if (!request.mDeleteOld) {
                return file.getAbsolutePath();
            }
            file.delete();
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new StorageReadWriteError("Can't create the folder " + folder);
        }
        long range = request.mRange && temp.exists() ? temp.length() : 0;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        if (request.mMethod == RequestMethod.POST) {
            builder.post(RequestBody.create(null, new byte[0]));
        }
        if (range > 0) {
            builder.header("Range", "bytes=" + range + "-");
        }
        try (okhttp3.Response reply = CLIENT.newCall(builder.build()).execute()) {
            if (reply.code() == 416) {
                // The partial file is not a prefix the server knows: start over next time.
                temp.delete();
            }
            if (!reply.isSuccessful()) {
                throw new ServerError("HTTP " + reply.code() + " " + reply.message());
            }
            if (reply.code() != 206) {
                range = 0;
            }
            ResponseBody body = reply.body();
            final long rangeSize = range;
            final long allCount = body.contentLength() < 0 ? 0 : range + body.contentLength();
            if (allCount > 0 && folder.getUsableSpace() < allCount - range) {
                throw new StorageSpaceNotEnoughError("Not enough space in " + folder);
            }
            final Headers headers = new Headers(reply.headers());
            post(listener, l -> l.onStart(what, rangeSize > 0, rangeSize, headers, allCount));

            long count = range;
            long begin = System.currentTimeMillis();
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            InputStream in = body.byteStream();
            OutputStream out;
            try {
                out = new FileOutputStream(temp, range > 0);
            } catch (IOException e) {
                throw new StorageReadWriteError(e.getMessage());
            }
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (request.mCanceled) {
                        return null;
                    }
                    try {
                        out.write(buffer, 0, len);
                    } catch (IOException e) {
                        throw new StorageReadWriteError(e.getMessage());
                    }
                    count += len;
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = count;
                        final long speed = (count - rangeSize) * 1000 / Math.max(1, System.currentTimeMillis() - begin);
                        post(listener, l -> l.onProgress(what, progress, fileCount, speed));
                    }
                }
            } finally {
                out.close();
            }
        }
        if (request.mCanceled) {
            return null;
        }
        if (!temp.renameTo(file)) {
            throw new StorageReadWriteError("Can't rename " + temp + " to " + file);
        }
        return file.getAbsolutePath();
    }

    private interface Event {
        void deliver(DownloadListener listener);
    }

    /**
     * The request counts as finished on the main thread in the same step as its listener hears
     * the end, so a caller there never sees it finished before its last event.
     */
    private static void finish(final DownloadRequest request, final DownloadListener listener, final Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            request.mFinished = true;
            if (listener != null) {
                event.deliver(listener);
            }
        });
    }

    private static void post(final DownloadListener listener, final Event event) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.deliver(listener));
        }
    }
}
