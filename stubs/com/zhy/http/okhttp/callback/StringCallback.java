/* Stand-in for okhttputils (com.zhy.http.okhttp, not served): requests through OkHttp. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Hears a request's reply as text, on the main thread; id is the request's id (0). */
public abstract class StringCallback {
    /** The call failed, or the server answered with an HTTP error; call is null for a bad URL. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
