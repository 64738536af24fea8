package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

/** Stand-in for Blankj utilcode 1.x Utils (not served in a support-library version): the app context for the other utils, taken from the running ActivityThread as utilcode does when init() was not called. */
final class Utils {

    static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
