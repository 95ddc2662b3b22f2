/*
 * Maps each SDK log level straight onto the matching android.util.Log call, passing the tag,
 * message and any throwable through with no filtering or formatting.
 */
package com.netease.nimlib.log.core.base;

import android.util.Log;

/**
 * SDK log calls, written to android.util.Log with the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
