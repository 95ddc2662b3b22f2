/*
 * Opens the SDK's private SharedPreferences file through the context saved by SdkCore.setup, so
 * setup must have run before this is called.
 */
package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.SdkCore;

/**
 * The SDK's stored settings.
 */
public final class BizConfig {
    private static final String PREFS_NAME = "NIMSDK_Config";

    private BizConfig() {
    }

    public static SharedPreferences getSharedPreferences() {
        return SdkCore.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
