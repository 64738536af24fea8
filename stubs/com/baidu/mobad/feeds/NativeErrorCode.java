package com.baidu.mobad.feeds;

/** Stand-in for the Baidu Mobads SDK NativeErrorCode (not served): why a native ad request failed. */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
