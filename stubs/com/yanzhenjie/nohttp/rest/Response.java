/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.rest;

/**
 * The outcome of a request. On success get() is the parsed reply (possibly the cached one); on
 * failure getException() is one of the error.* types and get() is the error reply's body, or null
 * when no reply came.
 */
public class Response<T> {
    private final T mResult;
    private final Exception mException;

    public Response(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public T get() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return mException == null ? String.valueOf(mResult) : mException + " " + mResult;
    }
}
