/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): real HTTP through OkHttp. */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One HTTP request. Its body is, in this order of precedence: a JSON text
 * (setDefineRequestBodyForJson), a multipart form when a File was added (the text params become
 * form parts, each file a file part under its key), or a urlencoded form of the text params. A GET
 * has no body.
 */
public abstract class Request<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String mUrl;
    private final RequestMethod mMethod;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();
    private String mJson;
    private CacheMode mCacheMode = CacheMode.ONLY_REQUEST_NETWORK;

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    /** Turns the reply body into the request's result type. */
    protected abstract T parse(String body);

    public void add(String key, String value) {
        mParams.put(key, value);
    }

    public void add(String key, File file) {
        mFiles.put(key, file);
    }

    public void setDefineRequestBodyForJson(String json) {
        mJson = json;
    }

    public void setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    /**
     * The cache key: method, URL and body. A JSON body's "timeStamp" is left out, since every caller
     * stamps it with the current time and the same request would otherwise never meet its reply again.
     */
    String cacheKey() {
        String body = mJson;
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                json.remove("timeStamp");
                body = json.toString();
            } catch (JSONException e) {
                // Not an object: the text is the key as it is.
            }
        }
        return mMethod + " " + mUrl + "\n" + body + "\n" + mParams + mFiles;
    }

    /** Builds the OkHttp request; a bad URL throws IllegalArgumentException. */
    okhttp3.Request toOkHttpRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (mMethod == RequestMethod.GET) {
            return builder.url(mUrl).build();
        }
        RequestBody body;
        if (mJson != null) {
            body = RequestBody.create(JSON, mJson);
        } else if (!mFiles.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : mFiles.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), file.getValue()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return builder.url(mUrl).post(body).build();
    }
}
