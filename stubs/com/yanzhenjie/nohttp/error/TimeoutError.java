/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.error;

/** The connection or a read timed out. */
public class TimeoutError extends Exception {
    public TimeoutError(String message) {
        super(message);
    }
}
