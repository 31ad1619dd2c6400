// Small replacement for okhttputils (com.zhy.http.okhttp): builds the okhttp3 request, enqueues
// it on the shared client and delivers the result to a StringCallback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private static Handler mainHandler;
    private final RequestBuilder b;

    RequestCall(RequestBuilder builder) {
        this.b = builder;
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private Request toRequest() {
        HttpUrl url = b.url == null ? null : HttpUrl.parse(b.url);
        if (url == null) {
            throw new IllegalArgumentException("bad url: " + b.url);
        }
        Request.Builder rb = new Request.Builder();
        for (String[] h : b.headers) {
            rb.addHeader(h[0], h[1]);
        }
        if (b.post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : b.params) {
                form.add(p[0], p[1]);
            }
            rb.url(url).post(form.build());
        } else {
            HttpUrl.Builder ub = url.newBuilder();
            for (String[] p : b.params) {
                ub.addQueryParameter(p[0], p[1]);
            }
            rb.url(ub.build()).get();
        }
        return rb.build();
    }

    public void execute(final StringCallback callback) {
        final Call call;
        try {
            call = OkHttpUtils.client().newCall(toRequest());
        } catch (final RuntimeException e) {
            if (callback != null) {
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e, 0);
                    }
                });
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                error(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(c, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    ResponseBody body = response.body();
                    final String text = body == null ? "" : body.string();
                    if (callback != null) {
                        main().post(new Runnable() {
                            @Override
                            public void run() {
                                // onResponse and onError always get id 0 here, while okhttputils
                                // passes the id set on the request. This builder cannot set one.
                                callback.onResponse(text, 0);
                            }
                        });
                    }
                } catch (IOException e) {
                    error(c, e);
                } finally {
                    response.close();
                }
            }

            private void error(final Call c, final Exception e) {
                if (callback == null) {
                    return;
                }
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, e, 0);
                    }
                });
            }
        });
    }
}
