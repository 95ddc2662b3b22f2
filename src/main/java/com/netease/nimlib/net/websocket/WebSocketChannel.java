/*
 * Adapts an OkHttp WebSocket to the Channel interface so the pipeline can use it like a socket
 * channel. The constructor builds the pipeline, then a WebSocketTransport whose listener turns
 * OkHttp callbacks into pipeline events. An open stores the socket on the transport and fires
 * channelActive. Each binary frame is fired as a read plus read-complete. A failure, or a close
 * from either side, ends in close(). closePromise is the shared one-shot guard: once doClose
 * completes it, later close steps and late opens do nothing.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.base.Logger;
import com.netease.nimlib.net.channel.ChannelConfig;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.base.Channel;
import com.netease.nimlib.net.channel.base.ChannelException;
import com.netease.nimlib.net.channel.base.ChannelFuture;
import com.netease.nimlib.net.channel.base.ChannelPipeline;
import com.netease.nimlib.net.channel.util.EventLoopUtils;
import com.netease.nimlib.net.common.ConnectionConfig;
import com.netease.nimlib.net.common.NetworkException;
import com.netease.nimlib.push.net.lbs.LinkAddress;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import androidx.annotation.NonNull;

import okio.ByteString;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket数据封装模块
 */

public class WebSocketChannel implements Channel {

    private final WebSocketTransport transport;
    private final ChannelPipeline pipeline;
    /**
     * Completed once by doClose, with success or failure; its done state is what marks this
     * channel as closed.
     */
    private final ChannelFuture closePromise;

    public WebSocketChannel(ConnectionConfig config, final WebSocketOpenListener listener) {
        pipeline = new ChannelPipeline(this, config);
        transport = new WebSocketTransport(WebSocketChannel.this, new WebSocketListener() {
            //成功建立连接的回调。
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);
                Logger.debug("WebSocketChannel", String.format("onOpen %s %s", webSocket, response));
                // A channel closed while connecting closes the late socket and stays inactive.
                if (WebSocketChannel.this.closePromise.isDone()) {
                    webSocket.close(1000, "Closing Connection");
                    return;
                }
                // Stored before channelActive fires, so handlers that write from channelActive
                // find a socket instead of reaching the null branch of writeAndFlush.
                transportOf(WebSocketChannel.this).setWebSocket(webSocket);
                getPipeline().fireChannelActive();
                if (listener != null) {
                    listener.onWebSocketOpen(webSocket);
                }
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                Logger.debug("WebSocketChannel", String.format("onClosed %s %s %s", webSocket, code, reason));
                // Closes the channel if onClosing has not already done so.
                WebSocketChannel.this.close();
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosing(webSocket, code, reason);
                Logger.debug("WebSocketChannel", String.format("onClosing %s %s %s", webSocket, code, reason));
                // OkHttp does not answer the peer's close frame: closing the channel sends the answer.
                WebSocketChannel.this.close();
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                Logger.error("WebSocketChannel", String.format("onFailure %s %s %s", webSocket, t, response));
                handleFailure(WebSocketChannel.this, t, response);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                Logger.error("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                try {
                    Logger.info("WebSocketChannel", String.format("onMessage ByteString %s %s", webSocket, bytes.size()));
                    // Copies the frame into a heap buffer of exactly its size; put leaves the
                    // position after the last byte, and the buffer is passed on as it is.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.size());
                    byteBuffer.put(bytes.toByteArray());
                    pipelineOf(WebSocketChannel.this).fireChannelRead(byteBuffer);
                    pipelineOf(WebSocketChannel.this).fireChannelReadComplete();
                } catch (Exception e) {
                    // With closeChannel false, the channel is closed only for an IOException, and
                    // only if it is still open.
                    handleReadError(WebSocketChannel.this, e, false);
                }
            }
        });
        // Assigned last. The listener reads it only in callbacks, and those can arrive only after
        // connect has handed the listener to an OkHttp client, which needs the finished channel.
        closePromise = new ChannelFuture(this);
    }

    public static ChannelPipeline pipelineOf(WebSocketChannel channel) {
        return channel.pipeline;
    }

    public static WebSocketTransport transportOf(WebSocketChannel channel) {
        return channel.transport;
    }

    @Override
    public ChannelConfig getConfig() {
        return pipeline.getConfig();
    }

    @Override
    public boolean isOpen() {
        // True from onOpen until the transport drops its socket in close; a channel still in its
        // handshake reports false.
        return transport.isConnected();
    }

    @Override
    public void close() {
        Logger.debug("WebSocketChannel", "close");
        pipeline.close();
    }

    @Override
    public Transport getListener() {
        return getTransport();
    }

    public static void handleFailure(WebSocketChannel channel, Throwable t, Response response) {
        channel.reportFailure(t, response);
    }

    public WebSocketTransport getTransport() {
        return transport;
    }

    public static void handleReadError(WebSocketChannel channel, Throwable t, boolean closeChannel) {
        channel.handleReadException(t, closeChannel);
    }

    /**
     * No selector is used: events arrive through OkHttp listener callbacks, so there is no key to
     * return.
     */
    @Override
    public SelectionKey getSelectionKey() {
        return null;
    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public void connect(SparseArray<Object> options, long timeOut) throws Exception {
        // Only builds the OkHttp client with the listener and timeout; the handshake starts later,
        // when the transport's connect is given an address.
        getTransport().startClient(options, timeOut);
    }

    /**
     * Wraps the cause in a NetworkException tagged WEBSOCKET whose text holds the response, or
     * "Response: null" when OkHttp gave none, and fires it before close begins.
     */
    private void reportFailure(Throwable t, Response response) {
        Logger.error("WebSocketChannel", String.format("fail %s %s", t, response));
        String responseTxt = String.format("Response: %s", response);
        NetworkException e = new NetworkException(LinkAddress.Protocol.WEBSOCKET, responseTxt, t);
        pipeline.fireExceptionCaught(e);
        close();
    }

    @Override
    public ChannelFuture newFuture(Object channel) {
        return pipeline.newFuture(channel);
    }

    private void handleReadException(Throwable cause, boolean close) {
        Logger.error("WebSocketChannel", String.format("handleReadException %s %s", cause, cause));
        // Read-complete goes first, so handlers end the current read batch before the error
        // arrives. Example: a RuntimeException with close false is reported and the channel stays
        // open; an IOException, or close true, closes an open channel.
        pipeline.fireChannelReadComplete();
        pipeline.fireExceptionCaught(cause);
        if (isOpen() && (close || cause instanceof IOException)) {
            close();
        }
    }

    @Override
    public void doClose(ChannelFuture future) {
        // A second close, such as onClosed after onClosing or a failure after a close, stops here,
        // so the transport is closed and inactive is fired at most once.
        if (closePromise.isDone()) {
            Logger.error("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }
        // Sampled before transport.close clears the socket, since after that isOpen is false.
        final boolean wasActive = transport.isOpen();
        try {
            getTransport().close();
            closePromise.setSuccess(null);
        } catch (Throwable e) {
            closePromise.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", e));
        } finally {
            // Inactive fires only if the channel had a socket, so closing a channel that never
            // opened fires no channelInactive; the event is handed to EventLoopUtils with the
            // channel config.
            if (wasActive && !getTransport().isOpen()) {
                EventLoopUtils.execute(getConfig(), new Runnable() {
                    @Override
                    public void run() {
                        pipelineOf(WebSocketChannel.this).fireChannelInactive();
                    }
                });
            }
        }
    }
}
