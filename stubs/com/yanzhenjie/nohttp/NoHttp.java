/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Entry point: makes string requests and holds the one request queue and the one download queue
 * (both run the HTTP on background threads and answer on the main thread). No initialisation is
 * needed: the queues are made on first use.
 */
public final class NoHttp {
    private static RequestQueue sRequestQueue;
    private static DownloadQueue sDownloadQueue;

    private NoHttp() {
    }

    /** A request whose reply body is read as text. */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(String body) {
                return body;
            }
        };
    }

    public static synchronized RequestQueue getRequestQueueInstance() {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue();
        }
        return sRequestQueue;
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) {
            sDownloadQueue = new DownloadQueue();
        }
        return sDownloadQueue;
    }

    /**
     * Maps a failure of an HTTP call to the error type callers tell apart: a timeout to
     * TimeoutError, an unknown host to UnKnownHostError, a bad URL to URLError, any other I/O failure
     * (refused or broken connection) to NetworkError. Anything else is returned as it is.
     */
    public static Exception toError(Exception e) {
        Exception error;
        if (e instanceof InterruptedIOException) {
            error = new TimeoutError(e.getMessage());
        } else if (e instanceof UnknownHostException) {
            error = new UnKnownHostError(e.getMessage());
        } else if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            error = new URLError(e.getMessage());
        } else if (e instanceof IOException) {
            error = new NetworkError(e.getMessage());
        } else {
            return e;
        }
        error.initCause(e);
        return error;
    }
}
