/*
 * Reads and writes strings, booleans and ints in one private preferences file named "config". The
 * file is looked up through the application context on every call.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralletro.flowapp.FlowApplication;

/**
 * SharedPreferences 存取
 */
public class PreUtils {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp() {
        return FlowApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value but a crash right after may lose it.
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }
}
