package com.netease.nimlib.net.channel;

import com.netease.nimlib.net.common.ConnectionConfig;

import java.util.concurrent.Executor;

/**
 * A channel's settings, taken from its connection's settings.
 */
public class ChannelConfig {

    private final Executor eventLoop;

    public ChannelConfig(ConnectionConfig config) {
        this.eventLoop = config.getEventLoop();
    }

    /**
     * The executor the channel's events are posted to; null when the connection set none.
     */
    public Executor getEventLoop() {
        return eventLoop;
    }
}
