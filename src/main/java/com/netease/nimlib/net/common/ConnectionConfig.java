package com.netease.nimlib.net.common;

import java.util.concurrent.Executor;

/**
 * 一条连接的设置。
 */
public class ConnectionConfig {

    private Executor eventLoop;

    /**
     * The executor the connection's channel posts its events to.
     */
    public Executor getEventLoop() {
        return eventLoop;
    }

    public void setEventLoop(Executor eventLoop) {
        this.eventLoop = eventLoop;
    }
}
