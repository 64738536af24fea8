/*
 * Ad callback that also hears when a splash ad is dismissed.
 */
package com.ralletro.flowapp.ads;

public interface AdSplashListener extends AdListener {
    void onADDismissed();
}
