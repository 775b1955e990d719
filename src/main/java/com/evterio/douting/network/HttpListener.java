package com.evterio.douting.network;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * Hears the reply to a request sent through {@link NetworkService}, on the main thread, so views can
 * be touched here. onSucceed gets a 2xx reply (or, for CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
 * the kept reply when the network failed); response.get() is the body text. onFailed gets everything
 * else: response.getException() tells why, and response.get() is the error reply's body, or null
 * when no reply came.
 */
public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
