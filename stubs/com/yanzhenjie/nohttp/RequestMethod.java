/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp;

/** The HTTP methods the app sends. */
public enum RequestMethod {
    GET, POST
}
