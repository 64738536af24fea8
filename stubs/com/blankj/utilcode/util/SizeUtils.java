package com.blankj.utilcode.util;

import android.content.res.Resources;

/** Stand-in for Blankj utilcode 1.x SizeUtils (not served in a support-library version): dp to px with the display density. */
public final class SizeUtils {

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
