/*
 * Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): query parameters, a tag, and an
 * asynchronous execute whose callback runs on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {

    private final HttpUrl.Builder url;
    private Object tag;

    public GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        if (value != null) {
            url.addQueryParameter(key, value);
        }
        return this;
    }

    public GetRequest<T> params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url.build()).tag(tag).build();
        OkGo.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Response<T> response = new Response<>(null, e);
                main.post(new Runnable() {
                    public void run() {
                        callback.onError(response);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code());
                    }
                    result = new Response<>(callback.convertResponse(raw), null);
                } catch (Exception e) {
                    result = new Response<>(null, e);
                } finally {
                    raw.close();
                }
                final Response<T> response = result;
                main.post(new Runnable() {
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
