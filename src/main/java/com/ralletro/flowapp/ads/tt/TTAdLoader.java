/*
 * Each loadAd call immediately reports onNoAD to the listener if one is given, ignoring the
 * context and the ad entity.
 */
package com.ralletro.flowapp.ads.tt;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;

/**
 * 穿山甲 (TT) 广告：没有接入穿山甲 SDK，不会有广告
 */
public class TTAdLoader {

    public static void loadAd(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener) {
        if (adListener != null) {
            adListener.onNoAD();
        }
    }
}
