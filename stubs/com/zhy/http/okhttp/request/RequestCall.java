package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

/** Stand-in for okhttputils 2.6 RequestCall (not served): a built request, run by execute(callback). */
public class RequestCall {
    private Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void execute(Callback callback) {
        OkHttpUtils.execute(this, callback);
    }
}
