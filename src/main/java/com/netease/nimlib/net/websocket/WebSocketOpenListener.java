package com.netease.nimlib.net.websocket;

import yp.j0_2;

/**
 * Called after the channel has stored the socket and fired channel-active.
 */
public interface WebSocketOpenListener {
    void onWebSocketOpen(j0_2 webSocket);
}
