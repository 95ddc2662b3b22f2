package com.netease.yunxin.artemis.Network.websocket;

/** One WebSocket endpoint to probe, with the probe's timeouts in milliseconds. */
public final class ProbeConfig {
    public final String hostname;
    public final String port;

    public long connectTimeout = 5000;
    public long readTimeout = 5000;
    public long writeTimeout = 5000;
    public long callTimeout = 10000;
    /** How long the task waits for the first listener event. */
    public long timeout = 10000;

    public ProbeConfig(String hostname, String port) {
        this.hostname = hostname;
        this.port = port;
    }

    public String getUrl() {
        return String.format("wss://%s:%s/websocket", hostname, port);
    }

    /** The event log prints the probe by its URL. */
    @Override
    public String toString() {
        return getUrl();
    }
}
