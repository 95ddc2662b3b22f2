package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/**
 * What the SDK's caller sets up once: the application context, the app key and the options.
 */
public final class SdkCore {
    private static Context context;
    private static String appKey;
    private static SDKOptions options;

    private SdkCore() {
    }

    public static synchronized void setup(Context context, String appKey, SDKOptions options) {
        SdkCore.context = context.getApplicationContext();
        SdkCore.appKey = appKey;
        SdkCore.options = options;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static SDKOptions getOptions() {
        return options;
    }
}
