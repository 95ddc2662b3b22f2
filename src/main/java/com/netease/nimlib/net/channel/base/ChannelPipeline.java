/*
 * Fans each channel event out to every registered handler in insertion order, on the caller's
 * thread. Close asks the channel to doClose with a fresh future. Handlers sit in a copy-on-write
 * list, so a handler added during an event is not called for that event, and iteration never fails
 * on concurrent change.
 */
package com.netease.nimlib.net.channel.base;

import com.netease.nimlib.net.channel.ChannelConfig;
import com.netease.nimlib.net.common.ConnectionConfig;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a channel's events to its handlers, in the order they were added.
 */
public class ChannelPipeline {

    private final Channel channel;
    private final ChannelConfig config;
    private final List<ChannelHandler> handlers = new CopyOnWriteArrayList<>();

    public ChannelPipeline(Channel channel, ConnectionConfig config) {
        this.channel = channel;
        // The config is built once from the connection's settings, so a later setEventLoop on that
        // ConnectionConfig is not seen by this pipeline.
        this.config = new ChannelConfig(config);
    }

    public ChannelPipeline addLast(ChannelHandler handler) {
        handlers.add(handler);
        return this;
    }

    public ChannelConfig getConfig() {
        return config;
    }

    public void fireChannelActive() {
        for (ChannelHandler handler : handlers) {
            handler.channelActive();
        }
    }

    public void fireChannelRead(ByteBuffer buffer) {
        for (ChannelHandler handler : handlers) {
            handler.channelRead(buffer);
        }
    }

    public void fireChannelReadComplete() {
        for (ChannelHandler handler : handlers) {
            handler.channelReadComplete();
        }
    }

    public void fireExceptionCaught(Throwable cause) {
        for (ChannelHandler handler : handlers) {
            handler.exceptionCaught(cause);
        }
    }

    public void fireChannelInactive() {
        for (ChannelHandler handler : handlers) {
            handler.channelInactive();
        }
    }

    public void close() {
        // The future is created here and handed to the channel; nothing here keeps it, so only
        // doClose learns the close's outcome.
        channel.doClose(newFuture(channel));
    }

    /**
     * A new future of this pipeline's channel; the argument is not used.
     */
    public ChannelFuture newFuture(Object channel) {
        return new ChannelFuture(this.channel);
    }
}
