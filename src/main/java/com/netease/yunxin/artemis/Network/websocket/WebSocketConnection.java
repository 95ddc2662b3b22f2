/*
 * Holds the socket and client for a single probe and lets only the first of several competing
 * outcomes be reported. close and shutdownClient release the socket and the client's executor, and
 * each clears its field so that repeated calls do nothing.
 */
package com.netease.yunxin.artemis.Network.websocket;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

public final class WebSocketConnection {

  public WebSocket webSocket;
  public OkHttpClient client;

  public static abstract class ResultCallback {

    private final AtomicBoolean hasBeenCalled = new AtomicBoolean(false);

    public final void notifyResult(int code_, boolean isConnected_, String message_, List<String> messages) {
      // compareAndSet lets exactly one caller win, so racing listener events and timeout paths
      // cannot report twice.
      if (hasBeenCalled.compareAndSet(false, true)) {
        try {
          messages.add(String.format("notifyResult %s %s", message_, new Date().getTime()));
          onResult(code_, isConnected_, com.netease.yunxin.artemis.Network.websocket.util.StringUtil.join(messages, "\n"));
        } catch (Throwable error) {
          // If appending to or joining the log fails, a single result is still delivered so the
          // waiter is released.
          onResult(-101, false, "notifyResult error");
        }
      }
    }

    public abstract void onResult(int code, boolean isConnected, String message);
  }

  public final void close() {
    try {
      if (webSocket != null) {
        // 1000 is the normal-closure status code defined by the WebSocket protocol.
        webSocket.close(1000, "Closing Connection");
        webSocket = null;
      }
    } catch (Throwable ignore) {

    }
  }

  public static void shutdownClient(WebSocketConnection connection) {
    try {
      if (connection.client != null) {
        connection.client.dispatcher().executorService().shutdown();
        connection.client = null;
      }
    } catch (Throwable ignore) {
    }
  }
}
