package com.github.lzyzsd.jsbridge;

/** Stand-in for lzyzsd JsBridge 1.0.x CallBackFunction (not served): answers the page's callback of one handler call. */
public interface CallBackFunction {

    void onCallBack(String data);
}
