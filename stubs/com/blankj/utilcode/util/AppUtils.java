package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Stand-in for Blankj utilcode 1.x AppUtils (not served in a support-library version): version code and label of the running app from the PackageManager. */
public final class AppUtils {

    public static int getAppVersionCode() {
        PackageInfo pi = getPackageInfo();
        return pi == null ? -1 : pi.versionCode;
    }

    public static String getAppName() {
        PackageInfo pi = getPackageInfo();
        return pi == null ? null : pi.applicationInfo.loadLabel(Utils.getApp().getPackageManager()).toString();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
