/*
 * Holds process-wide connection timeouts in milliseconds, each starting from a fixed default. All
 * values are read-only except the WebSocket probe timeout, whose setter replaces it for every
 * later reader.
 */
package com.netease.nimlib.abtest;

/**
 * 连接相关的超时设置（毫秒），带默认值。
 */
public final class ABTestConfig {
    /**
     * 30_000 is 30 seconds; the underscores only group digits.
     */
    private static long socketTimeout = 30_000;
    private static long webSocketConnectTimeout = 10_000;
    private static long webSocketReadTimeout = 30_000;
    private static long webSocketWriteTimeout = 30_000;
    private static long webSocketCallTimeout = 0;
    private static long webSocketProbeTimeout = 15_000;

    private ABTestConfig() {
    }

    public static long getSocketTimeout() {
        return socketTimeout;
    }

    public static long getWebSocketConnectTimeout() {
        return webSocketConnectTimeout;
    }

    public static long getWebSocketReadTimeout() {
        return webSocketReadTimeout;
    }

    public static long getWebSocketWriteTimeout() {
        return webSocketWriteTimeout;
    }

    public static long getWebSocketCallTimeout() {
        return webSocketCallTimeout;
    }

    public static long getWebSocketProbeTimeout() {
        return webSocketProbeTimeout;
    }

    /**
     * Stored as given with no range check, so 0 or a negative value is kept as is and returned by
     * later getWebSocketProbeTimeout calls.
     */
    public static void setWebSocketProbeTimeout(long timeoutMillis) {
        webSocketProbeTimeout = timeoutMillis;
    }
}
