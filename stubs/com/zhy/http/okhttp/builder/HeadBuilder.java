package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/** Stand-in for okhttputils 2.6 HeadBuilder (not served): builds a HEAD request for a URL. */
public class HeadBuilder {
    private String mUrl;

    public HeadBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).head().build());
    }
}
