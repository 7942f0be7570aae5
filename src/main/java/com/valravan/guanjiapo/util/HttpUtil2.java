/*
 * Sends form, JSON or other bodies as HTTP POST requests through OkHttp, and offers ready-made
 * MediaType constants for building those bodies. Each instance holds its own OkHttpClient, which
 * every post call on that instance reuses.
 */
package com.valravan.guanjiapo.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil2 {
    public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");
    public static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");
    public static final MediaType MARKDOWN_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");
    public static final MediaType PNG_TYPE = MediaType.parse("image/png");
    private OkHttpClient client = new OkHttpClient();

    /**
     * Post请求
     */
    public void post(String url,RequestBody body,Callback callback){
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once and runs the call asynchronously; the callback receives the
        // response or failure on an OkHttp worker thread, not on the Android main thread.
        client.newCall(request).enqueue(callback);
    }
}
