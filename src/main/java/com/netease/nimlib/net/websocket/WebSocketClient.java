package com.netease.nimlib.net.websocket;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.core.base.Logger;
import com.netease.nimlib.push.net.lbs.LinkAddress;

import java.util.concurrent.TimeUnit;

import oq.o_2;

import yp.b0_2;
import yp.d0_2;
import yp.j0_2;
import yp.k0_2;

/**
 * WebSocket客户端
 */

public class WebSocketClient {

    /**
     * Set by connect and cleared by closeWebSocket.
     */
    private j0_2 webSocket;

    private b0_2 client;

    private k0_2 listener;

    private void closeWebSocket() {
        try {
            j0_2 webSocket = this.webSocket;
            if (webSocket != null) {
                // 1000 is the WebSocket normal-closure status.
                webSocket.h(1000, "Closing Connection");
                // Cleared only if h returns normally. On a throw the field keeps its value and the
                // error is only logged.
                this.webSocket = null;
            }
        } catch (Throwable e) {
            Logger.error("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    /**
     * timeOut is in milliseconds. The other two values come from ABTestConfig. Always returns
     * true.
     */
    public boolean initClient(k0_2 listener, long timeOut) {
        this.listener = listener;
        client = new b0_2.a_2()
                .k(timeOut, TimeUnit.MILLISECONDS)
                .j0(ABTestConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .R0(ABTestConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .f();
        return true;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            Logger.debug("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }

    public void close() {
        closeWebSocket();
    }

    public void connect(LinkAddress addr) {
        Logger.debug("WebSocketClient", String.format("connect %s", addr));
        d0_2 request = new d0_2.a_2().B(String.format("wss://%s:%s/websocket", addr.host, addr.port)).b();
        webSocket = client.a(request, listener);
    }

    public void send(byte[] text) {
        // Needs connect to have run first, or webSocket is null. The result of g is only logged.
        boolean ws = webSocket.g(o_2.e0(text));
        Logger
                .debug("WebSocketClient", String.format("send %s %s", text == null ? 0 : text.length, ws));
    }
}
