/*
 * Called by WebSocketChannel once an opened socket is stored and the channel is active.
 */
package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

public interface WebSocketOpenListener {
    void onWebSocketOpen(WebSocket webSocket);
}
