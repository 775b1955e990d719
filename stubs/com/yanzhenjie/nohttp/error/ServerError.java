/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.error;

/** The server answered with an HTTP error code (400 and above). */
public class ServerError extends Exception {
    public ServerError(String message) {
        super(message);
    }
}
