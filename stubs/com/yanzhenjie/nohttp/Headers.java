/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp;

/** The response headers of a download, handed to DownloadListener.onStart. */
public class Headers {
    private final okhttp3.Headers mHeaders;

    public Headers(okhttp3.Headers headers) {
        mHeaders = headers;
    }

    @Override
    public String toString() {
        return mHeaders.toString();
    }
}
