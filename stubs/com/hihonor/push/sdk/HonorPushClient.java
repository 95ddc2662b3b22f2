// Stand-in for the Honor push SDK (not served by any registry): it only keeps that it was initialised.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private boolean initialized;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitToken) {
        initialized = context != null;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
