/*
 * Stand-in for the OkGo HTTP library (not served by Maven Central): only the members that the
 * app calls. Requests are made for real by OkHttp; callbacks run on the main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient client() {
        return CLIENT;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
