// Small replacement for okhttputils (com.zhy.http.okhttp.callback): the callback the app
// passes to execute(); both methods run on the Android main thread, id is always 0.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
