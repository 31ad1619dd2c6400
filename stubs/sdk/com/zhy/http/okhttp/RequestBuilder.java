// Small replacement for okhttputils (com.zhy.http.okhttp): collects url, params and headers.
// Params keep their insertion order; null names/values are left out ("" is a valid name).
package com.zhy.http.okhttp;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {
    final boolean post;
    String url;
    final List<String[]> params = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();

    RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParams(String name, String value) {
        if (name != null && value != null) {
            params.add(new String[]{name, value});
        }
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.add(new String[]{name, value});
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
