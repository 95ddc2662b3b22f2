package com.netease.yunxin.artemis.Network.websocket.util;

import java.util.List;

public final class StringUtil {
    private StringUtil() {
    }

    /** The items in order with separator between them; "" for an empty list. */
    public static String join(List<String> list, String separator) {
        return String.join(separator, list);
    }
}
