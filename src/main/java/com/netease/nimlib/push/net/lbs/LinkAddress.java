/*
 * Holds the host and port of one long-lived link, plus a mutable failed flag and the connection
 * settings it carries. It can also be parsed from "host:port" text.
 */
package com.netease.nimlib.push.net.lbs;

import com.netease.nimlib.net.common.ConnectionConfig;

/**
 * 一条长连接地址（host:port）。
 */
public class LinkAddress {
    public enum Protocol {
        WEBSOCKET
    }

    public final String host;
    public final int port;
    private boolean failed;
    private ConnectionConfig config;

    public LinkAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** From "host:port"; an entry without a port, or with one that is not a number, throws. */
    public LinkAddress(String link) {
        // Splitting at the last colon lets "[::1]:80" give host "[::1]" and port 80, while a bare
        // "::1" gives host ":" and port 1.
        int colon = link.lastIndexOf(':');
        // No colon (-1) or a colon at index 0, as in ":80", leaves no host, so both throw.
        if (colon <= 0) {
            throw new IllegalArgumentException("bad link: " + link);
        }
        this.host = link.substring(0, colon);
        this.port = Integer.parseInt(link.substring(colon + 1));
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    /** Same host and port. */
    public boolean isSame(LinkAddress other) {
        return other != null && port == other.port && host.equals(other.host);
    }

    public static String describe(LinkAddress address) {
        return address == null ? "null" : address.toString();
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
