package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.List;

/** Stand-in for the Baidu Mobads SDK BaiduNative (not served): no ad service here, so every request fails (no fill). */
public class BaiduNative {

    private BaiduNativeNetworkListener mListener;

    /** The app id would only be sent to the ad service. */
    public static void setAppSid(Context context, String appSid) {
    }

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        mListener = listener;
    }

    public void makeRequest(RequestParameters requestParameters) {
        // Fails synchronously here; the SDK replies later.
        mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> list);
    }
}
