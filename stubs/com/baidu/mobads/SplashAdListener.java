package com.baidu.mobads;

/** Stand-in for the Baidu Mobads SDK SplashAdListener (not served): events of a splash ad. */
public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
