package com.netease.nimlib.util;

import android.os.SystemClock;

public final class TimeUtil {
    private TimeUtil() {
    }

    /** Wall-clock time in milliseconds. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since boot, sleep included. */
    public static long elapsedTimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
