/*
 * Gives access to application-level resources and strings through the application context, so
 * callers need no Context of their own.
 */
package com.ralletro.flowapp.utils;

import android.content.res.Resources;

import com.ralletro.flowapp.FlowApplication;

public class ResourceUtils {

    public static Resources getResource() {
        return FlowApplication.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResource().getString(resId);
    }
}
