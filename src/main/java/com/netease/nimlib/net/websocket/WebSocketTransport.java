/*
 * Keeps the WebSocketClient and the socket that the channel's onOpen hands over; that socket
 * reference alone decides isOpen and isConnected. startClient must run before connect, which turns
 * an InetSocketAddress into a LinkAddress and starts the client's handshake. writeAndFlush drains
 * the buffer into one client send.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.base.Logger;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.base.ChannelFuture;
import com.netease.nimlib.net.common.NetworkException;
import com.netease.nimlib.push.net.lbs.LinkAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket连接模块
 */

public class WebSocketTransport implements Transport {

    private final WebSocketChannel channel;

    private WebSocket webSocket = null;

    private final WebSocketClient client;
    private final WebSocketListener listener;

    public WebSocketTransport(WebSocketChannel channel, WebSocketListener listener) {
        this.channel = channel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public boolean isOpen() {
        return isConnected();
    }

    public void close() throws IOException {
        Logger.debug("NimWebSocket", String.format("close webSocket: %s", webSocket));
        if (webSocket != null) {
            // Cleared before the client closes, so doClose sees the channel as no longer open.
            // With no stored socket, as during a handshake, the client is not closed.
            setWebSocket(null);
            client.close();
        }
    }

    @Override
    public boolean connect(SocketAddress address) throws Exception {
        Logger.debug("NimWebSocket", "connect:" + address);
        doConnect(address);
        return true;
    }

    public void doConnect(SocketAddress address) throws Exception {
        if (address instanceof InetSocketAddress) {
            String host = ((InetSocketAddress) address).getHostName();
            int port = ((InetSocketAddress) address).getPort();
            LinkAddress inner = new LinkAddress(host, port);
            client.connect(inner);
        } else {
            // Only an InetSocketAddress carries the host and port the client needs; other
            // addresses fail here.
            throw new NetworkException(LinkAddress.Protocol.WEBSOCKET, "doConnect " + address);
        }
    }

    public void startClient(SparseArray<Object> options, long timeOut) throws Exception {
        // options are not read.
        client.initClient(listener, timeOut);
    }

    public boolean isConnected() {
        return webSocket != null;
    }

    /**
     * Empty because writeAndFlush already hands each buffer to the client.
     */
    @Override
    public void flush() throws Exception {
    }

    @Override
    public void writeAndFlush(ByteBuffer buffer, ChannelFuture writeFuture) {
        if (webSocket == null) {
            // Without a socket the write is only logged, and writeFuture is never completed.
            Logger.error("NimWebSocket", String.format("writeAndFlush when webSocket: %s", webSocket));
        } else {
            // Takes the bytes from position to limit and moves the position to the limit; position
            // 4 and limit 10 send 6 bytes. An empty buffer sends nothing but still succeeds.
            int capacity = buffer.remaining();
            if (capacity > 0) {
                byte[] text = new byte[capacity];
                buffer.get(text);
                client.send(text);
            }
            // Success means the bytes were passed to client.send.
            writeFuture.setSuccess(null);
        }
    }
}
