/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.rest;

/** How a request uses the reply cache (kept in memory by RequestQueue). */
public enum CacheMode {
    /** Ask the network; if that fails, answer with the last good reply to the same request. */
    REQUEST_NETWORK_FAILED_READ_CACHE,
    /** Ask the network only; nothing is kept and a failure stays a failure. */
    ONLY_REQUEST_NETWORK
}
