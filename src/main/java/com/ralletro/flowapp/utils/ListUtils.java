/*
 * Null-tolerant list helpers: a null list counts as empty with size 0.
 */
package com.ralletro.flowapp.utils;

import android.text.TextUtils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean notEmpty(List<?> list) {
        return !isEmpty(list);
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 用逗号连接各项，如 "1,2,3"
     */
    public static String toString(List<?> list) {
        // A null or empty list gives "", and otherwise each item is joined through its toString.
        return isEmpty(list) ? "" : TextUtils.join(",", list);
    }
}
