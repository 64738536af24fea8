package com.blankj.utilcode.util;

/** Stand-in for Blankj utilcode 1.x StringUtils (not served in a support-library version): null-safe text equality. */
public final class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return a == b || a != null && b != null && a.toString().equals(b.toString());
    }
}
