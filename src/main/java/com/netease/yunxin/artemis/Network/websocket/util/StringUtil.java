package com.netease.yunxin.artemis.Network.websocket.util;

import java.util.List;

public final class StringUtil {
    private StringUtil() {
    }

    /** The items in order with separator between them; "" for an empty list. */
    public static String join(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
