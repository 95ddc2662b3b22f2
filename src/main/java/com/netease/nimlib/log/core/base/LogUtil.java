/*
 * Short-named entry points that forward each debug or error line, with its tag and optional
 * throwable, unchanged to Logger.
 */
package com.netease.nimlib.log.core.base;

/**
 * SDK log lines, written through Logger.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }
}
