/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.error;

/** The URL is not a valid http(s) URL. */
public class URLError extends Exception {
    public URLError(String message) {
        super(message);
    }
}
