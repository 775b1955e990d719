/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.ServerError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs requests through OkHttp on three background threads and hands each outcome to its listener
 * on the main thread. A 2xx reply is a success; an HTTP error (400 and above) is a ServerError; a
 * failed connection maps as NoHttp.toError says. With REQUEST_NETWORK_FAILED_READ_CACHE every good
 * reply is kept in memory under the request's cache key, and a later failure of the same request
 * answers with it as a success.
 */
public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "NoHttp-request");
        thread.setDaemon(true);
        return thread;
    });

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mExecutor.execute(() -> {
            final Response<T> response = execute(request);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) {
                    return;
                }
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
            });
        });
    }

    private <T> Response<T> execute(Request<T> request) {
        boolean useCache = request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        String key = request.cacheKey();
        String body = null;
        Exception error;
        try (okhttp3.Response reply = CLIENT.newCall(request.toOkHttpRequest()).execute()) {
            body = reply.body().string();
            if (reply.isSuccessful()) {
                if (useCache) {
                    CACHE.put(key, body);
                }
                return new Response<>(request.parse(body), null);
            }
            error = new ServerError("HTTP " + reply.code() + " " + reply.message());
        } catch (Exception e) {
            error = NoHttp.toError(e);
        }
        String cached = useCache ? CACHE.get(key) : null;
        if (cached != null) {
            return new Response<>(request.parse(cached), null);
        }
        return new Response<>(body == null ? null : request.parse(body), error);
    }
}
