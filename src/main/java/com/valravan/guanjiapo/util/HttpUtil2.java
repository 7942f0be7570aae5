package com.valravan.guanjiapo.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil2 {
    public static final MediaType FORM_TYPE = MediaType.a("application/x-www-form-urlencoded");
    public static final MediaType JSON_TYPE = MediaType.a("application/json;charset=UTF-8");
    public static final MediaType MULTIPART_TYPE = MediaType.a("multipart/form-data");
    public static final MediaType MARKDOWN_TYPE = MediaType.a("text/x-markdown; charset=utf-8");
    public static final MediaType PNG_TYPE = MediaType.a("image/png");
    private OkHttpClient client = new OkHttpClient();

    /**
     * Post请求
     */
    public void post(String url,RequestBody body,Callback call){
        Request request = new Request.Builder().a(url).a(body).a();
        client.newCall(request).enqueue(call);
    }
}
