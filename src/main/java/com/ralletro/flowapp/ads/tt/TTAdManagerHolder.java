/*
 * Offers an init entry point that takes an app id and name and does nothing with them.
 */
package com.ralletro.flowapp.ads.tt;

import android.content.Context;

/**
 * 穿山甲 SDK 初始化：没有接入穿山甲 SDK，无需初始化
 */
public class TTAdManagerHolder {

    public static void init(Context context, String appId, String appName) {
    }
}
