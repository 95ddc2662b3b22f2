/*
 * Stores string values encrypted with the key from CryptoUtils.getKey() and reads them back
 * decrypted, either from named preferences under a Context or from a JSON object kept in a file.
 * Reads return null when an argument is empty, nothing is stored, or any step throws. Writes do
 * nothing in those cases. The two file methods lock on the class object, so one read-modify-write
 * of the JSON file cannot interleave with another inside the same process.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.StringUtils;
import crypto.CryptoUtils;
import storage.FileUtils;
import storage.PrefsUtils;

public class a_2 {

    /**
     * 从 context 下的存储中读取并解密
     */
    public static String a(Context context, String name, String key) {
        if (context != null && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(key)) {
            try {
                String fromPref = PrefsUtils.getString(context, name, key, "");
                // The empty default passed to getString stands for "nothing saved", so an absent
                // key returns null before any decryption is tried.
                if (StringUtils.isEmpty(fromPref)) return null;

                String result = CryptoUtils.getKey();
                return CryptoUtils.decrypt(result, fromPref);
            } catch (Throwable ignored) {

            }
        }

        return null;
    }


    /**
     * 从文件中读 （支持多线程）
     */
    // 用类锁保证同一个 JVM 中线程安全
    public static String a(String fileName, String key) {
        synchronized (a_2.class) {
            if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(key))
                return null;

            try {
                String json = FileUtils.read(fileName);
                if (!StringUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when the key is absent; the catch below turns
                    // that into null.
                    String value = jsonObject.getString(key);
                    if (StringUtils.isEmpty(value))
                        return null;
                    return CryptoUtils.decrypt(CryptoUtils.getKey(), value);
                }
            } catch (Throwable ignored) {
                return null;
            }
        }
        // Reached only when the file content is empty; every other path has already returned.
        return null;
    }


    /**
     * 加密后保存到 context 下的存储中
     */
    public static void a(Context context, String file, String key, String value) {
        if (!StringUtils.isEmpty(file) && !StringUtils.isEmpty(key)) {
            if (context != null) {
                try {
                    String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
                    Map<String, String> map = new HashMap<>();
                    // Only this one key/value pair is handed to PrefsUtils.putAll.
                    map.put(key, encrypted);
                    PrefsUtils.putAll(context, file, map);
                } catch (Throwable ignored) {

                }
            }
        }
    }


    /**
     * 保存到文件中（支持多线程）
     */
    public static void a(String fileName, String key, String value) {
        synchronized (a_2.class) {

            if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(key)) return;

            try {
                String json = FileUtils.read(fileName);
                JSONObject jsonObject = new JSONObject();
                if (StringUtils.isNotEmpty(json)) {
                    try {
                        // Content that is not valid JSON is discarded, so the file is rewritten
                        // holding only this key and every earlier entry is lost.
                        jsonObject = new JSONObject(json);
                    } catch (Exception ignored) {
                        jsonObject = new JSONObject();
                    }
                }

                // put replaces any existing value under the same key. Note that the whole file is
                // read and then rewritten for each call.
                jsonObject.put(key, CryptoUtils.encrypt(CryptoUtils.getKey(), value));
                FileUtils.write(fileName, jsonObject.toString());
            } catch (Throwable ignored) {

            }
        }
    }
}
