package com.evterio.douting.network;

import android.util.Log;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;

/**
 * The app's way to the backend, over NoHttp's shared request and download queues. Requests run on
 * background threads; replies and download events come back on the main thread. Every failure is
 * logged here and then handed to the listener's onFailed. A null listener is allowed: the request
 * is still sent and its reply dropped.
 */
public class NetworkService {
    private static final String TAG = "NetworkService";

    /**
     * POSTs json (Content-Type application/json) to url. With REQUEST_NETWORK_FAILED_READ_CACHE a
     * failed request answers with the last good reply to the same URL and body (timeStamp aside).
     */
    public void setRequestForJson(int what, String json, String url, CacheMode cacheMode, HttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(json);
        request.setCacheMode(cacheMode);
        add(what, request, listener);
    }

    /**
     * Sends a prepared request (its text params already added) as a multipart form with the file
     * as the part named "file"; never answered from the cache.
     */
    public void upload(Request<String> request, File file, HttpListener<String> listener) {
        request.add("file", file);
        add(0, request, listener);
    }

    /** Queues a download; listener may be null when nobody waits for it. */
    public void download(int what, DownloadRequest request, DownloadListener listener) {
        NoHttp.getDownloadQueueInstance().add(what, request, listener);
    }

    private void add(int what, final Request<String> request, final HttpListener<String> listener) {
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (listener != null) {
                    listener.onSucceed(what, response);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.e(TAG, "request failed: " + response.getException());
                if (listener != null) {
                    listener.onFailed(what, response);
                }
            }
        });
    }
}
