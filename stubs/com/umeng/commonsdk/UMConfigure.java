package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng common 1.5.4 UMConfigure: the served jar fails bytecode verification under Robolectric
 * ("Expecting a stackmap frame"). Nothing is set up or sent.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
