/* Stand-in for okhttputils (com.zhy.http.okhttp, not served): requests through OkHttp. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builder-style GET requests: OkHttpUtils.get().url(u).build().execute(callback). The call runs on
 * OkHttp's own threads; the callback hears the body of a 2xx reply, or the error, on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mUrl);
        }
    }

    public static class RequestCall {
        private final String mUrl;

        RequestCall(String url) {
            mUrl = url;
        }

        /**
         * Unlike okhttputils, whose execute also calls the callback's onBefore before sending and
         * onAfter after the reply or error, this stub only ever calls onResponse or onError, each
         * with id 0.
         */
        public void execute(final StringCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Request request;
            try {
                request = new Request.Builder().url(mUrl).build();
            } catch (final IllegalArgumentException | NullPointerException e) {
                handler.post(() -> callback.onError(null, e, 0));
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        final String body = response.body().string();
                        handler.post(() -> callback.onResponse(body, 0));
                    } catch (final IOException e) {
                        handler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
