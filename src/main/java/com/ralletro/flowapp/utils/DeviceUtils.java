/*
 * Returns the platform's ANDROID_ID. When that is empty it returns a dashless random UUID, which
 * is generated once and kept in preferences.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_UNIQUE_ID = "device_unique_id";

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的 UUID
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PreUtils.getString(KEY_UNIQUE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters, stored so that later calls return the same value.
                id = UUID.randomUUID().toString().replace("-", "");
                PreUtils.putString(KEY_UNIQUE_ID, id);
            }
        }
        return id;
    }
}
