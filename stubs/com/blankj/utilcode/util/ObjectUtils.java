package com.blankj.utilcode.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Stand-in for Blankj utilcode 1.x ObjectUtils (not served in a support-library version): emptiness of an object. */
public final class ObjectUtils {

    /**
     * An empty SparseArray or SimpleArrayMap counts as not empty here, unlike utilcode, which
     * counts it as empty.
     */
    public static boolean isNotEmpty(Object obj) {
        return obj != null
                && !(obj.getClass().isArray() && Array.getLength(obj) == 0)
                && !(obj instanceof CharSequence && ((CharSequence) obj).length() == 0)
                && !(obj instanceof Collection && ((Collection) obj).isEmpty())
                && !(obj instanceof Map && ((Map) obj).isEmpty());
    }
}
