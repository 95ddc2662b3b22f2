package com.netease.nimlib.report.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ReportTimeUtil {
    private ReportTimeUtil() {
    }

    /** The current local time as text, with milliseconds when withMillis is true. */
    public static String getTime(boolean withMillis) {
        String pattern = withMillis ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
