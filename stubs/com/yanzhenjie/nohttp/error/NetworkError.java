/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.error;

/** The connection failed (refused, reset or broken off). */
public class NetworkError extends Exception {
    public NetworkError(String message) {
        super(message);
    }
}
