package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the Baidu Mobads SDK SplashAd (not served): no ad service here, so every splash ad fails (no fill). */
public class SplashAd {

    /** The app id would only be sent to the ad service. */
    public static void setAppSid(Context context, String appSid) {
    }

    public SplashAd(Context context, ViewGroup adContainer, SplashAdListener listener, String adPlaceId, boolean canClick) {
        // Fails inside the constructor, unlike the SDK.
        listener.onAdFailed("no ad: the Baidu ad service is not available");
    }
}
