/*
 * An Application subclass that, when the process starts, initializes the Honor and OPPO push SDKs
 * one after the other and logs each step. Each initializer catches its own exceptions, so a
 * failure in the first still lets the second run and does not stop startup.
 */
package com.talvato.goodscity;

import android.app.Application;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushClient;

/**
 * GoodsCity 应用类
 * 负责在应用启动时初始化推送 SDK
 */
public final class GoodsCityApplication extends Application {
    
    public static final String LOG_TAG = "GoodsCityApplication";
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "Application onCreate");
        
        // 在应用启动时初始化推送 SDK
        Log.d(LOG_TAG, "Main process detected, initializing services");
        // Both initializers run in whichever process creates this Application, Honor first.
        initHonorPush();
        initOppoPush();
    }
    
    public final void initHonorPush() {
        try {
            Log.d(LOG_TAG, "Initializing Honor Push");
            // 初始化 Honor 推送 SDK
            HonorPushClient.getInstance().init(getApplicationContext(), true);
            Log.d(LOG_TAG, "Honor Push initialized successfully");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to initialize Honor Push", e);
        }
    }
    
    public final void initOppoPush() {
        try {
            Log.d(LOG_TAG, "Initializing OPPO Push");
            // 初始化 OPPO 推送 SDK
            HeytapPushManager.init(this, true);
            Log.d(LOG_TAG, "OPPO Push initialized successfully");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to initialize OPPO Push", e);
        }
    }
}
