/*
 * Declares native encrypt, decrypt, JSON-encrypt, UUID, init and version functions backed by the
 * "encrypt" native library. The static block loads that library the first time the class is used
 * and records the outcome in LOADED. If loading fails, the error is logged, LOADED stays false,
 * and any later native call fails with UnsatisfiedLinkError.
 */
package com.fast.wind;

import android.content.Context;
import android.util.Log;

/**
 * JNI加密库封装类
 */
public class JniEncrypt {
    public static final String TAG = "JniEncrypt";
    
    // 标记JNI库是否已加载
    public static boolean LOADED = false;

    public static native int getVersion();

    public static native String getUUID(Context context);

    public static native String init(Context context);

    public static native String decrypt(String data);

    public static native String encrypt(String data);

    public static native String encryptJson(String json);

    // 静态初始化块 - 在类加载时就加载JNI库
    static {
        try {
            System.loadLibrary("encrypt");
            LOADED = true;
            Log.d(TAG, "JNI加密库加载成功");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "JNI加密库加载失败: " + e.getMessage(), e);
            LOADED = false;
        }
    }
    
    /**
     * 检查JNI库是否已加载
     */
    public static boolean isLoaded() {
        return LOADED;
    }

}
