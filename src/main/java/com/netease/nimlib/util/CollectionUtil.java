/*
 * Null-tolerant helpers: a null collection counts as empty, and join turns a null list into "".
 */
package com.netease.nimlib.util;

import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String join(List<String> list, String separator) {
        // String.join prints a null element as "null", e.g. ["a", null] joined with "," gives
        // "a,null".
        return list == null ? "" : String.join(separator, list);
    }

    /** "[a, b]", or "null" for no list. */
    public static String listToString(List<?> list) {
        return String.valueOf(list);
    }
}
