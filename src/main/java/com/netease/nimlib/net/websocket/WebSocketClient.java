/*
 * Wraps an OkHttp client for one binary WebSocket at a time. initClient builds the client and
 * stores the listener, connect opens the socket with them, send writes binary frames, and close
 * ends the socket. Calls must follow that order, since connect needs the client and send needs the
 * socket.
 */
package com.netease.nimlib.net.websocket;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.core.base.Logger;
import com.netease.nimlib.push.net.lbs.LinkAddress;

import java.util.concurrent.TimeUnit;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket客户端
 */

public class WebSocketClient {

    private WebSocket webSocket;

    private OkHttpClient client;

    private WebSocketListener listener;

    private void closeWebSocket() {
        try {
            WebSocket webSocket = this.webSocket;
            if (webSocket != null) {
                // 1000 is the WebSocket normal-closure status code.
                webSocket.close(1000, "Closing Connection");
                // Cleared only if close returns normally. On a throw the field keeps its value and the
                // error is only logged.
                this.webSocket = null;
            }
        } catch (Throwable e) {
            Logger.error("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    public boolean initClient(WebSocketListener listener, long timeOut) {
        this.listener = listener;
        // The connect timeout comes from the caller, and the read and write timeouts from
        // ABTestConfig, all in milliseconds.
        client = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(ABTestConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(ABTestConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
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
        // The URL is made of the wss scheme, the host, the port and the fixed path /websocket.
        Request request = new Request.Builder().url(String.format("wss://%s:%s/websocket", addr.host, addr.port)).build();
        // newWebSocket returns at once; the handshake runs in the background, and its result
        // reaches the listener's onOpen or onFailure.
        webSocket = client.newWebSocket(request, listener);
    }

    public void send(byte[] text) {
        // Needs connect to have run first, or webSocket is null. The result of send is only logged.
        boolean ws = webSocket.send(ByteString.of(text));
        Logger
                .debug("WebSocketClient", String.format("send %s %s", text == null ? 0 : text.length, ws));
    }
}
