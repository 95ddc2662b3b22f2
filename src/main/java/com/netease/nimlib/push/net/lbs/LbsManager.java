package com.netease.nimlib.push.net.lbs;

import com.netease.nim.highavailable.HighAvailableLBSService;
import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;

/**
 * Process-wide access to the LBS (load-balancing) service.
 */
public class LbsManager {
    private static final LbsManager INSTANCE = new LbsManager();

    private LbsManager() {
    }

    public static LbsManager getInstance() {
        return INSTANCE;
    }

    /** The callback then gets every LBS response, replacing any earlier one. */
    public void setGetLbsResponseCallback(NativeHighAvailableGetLbsResponseCallback callback) {
        HighAvailableLBSService.setGetLbsResponseCallback(callback);
    }
}
