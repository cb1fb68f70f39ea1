/*
 * Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo): turns the HTTP body into T and
 * reports success or failure on the main thread.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.e("OkGo", "request failed", response.getException());
    }
}
