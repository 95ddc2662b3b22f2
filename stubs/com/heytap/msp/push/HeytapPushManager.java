// Stand-in for the OPPO (HeyTap) push SDK (not served by any registry): it only keeps that it was initialised.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean needLog) {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
