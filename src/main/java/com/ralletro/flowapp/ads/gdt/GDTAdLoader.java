/*
 * Answers each load request at once by calling onNoAD on the listener when one is given; the
 * context and ad entity are not read.
 */
package com.ralletro.flowapp.ads.gdt;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;

/**
 * 广点通广告：没有接入广点通 SDK，不会有广告
 */
public class GDTAdLoader {

    public static void load(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener) {
        if (adListener != null) {
            adListener.onNoAD();
        }
    }
}
