package com.netease.nimlib.sdk;

import com.netease.nimlib.net.common.ConnectionConfig;

/**
 * Options the SDK's caller passes to SdkCore.setup.
 */
public class SDKOptions {
    private final ConnectionConfig config;

    public SDKOptions(ConnectionConfig config) {
        this.config = config;
    }

    /** The connection settings each link carries. */
    public ConnectionConfig getConfig() {
        return config;
    }
}
