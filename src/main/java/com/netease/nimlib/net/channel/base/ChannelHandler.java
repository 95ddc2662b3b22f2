package com.netease.nimlib.net.channel.base;

import java.nio.ByteBuffer;

/**
 * Receives a channel's events from its pipeline; each method does nothing unless overridden.
 */
public interface ChannelHandler {

    default void channelActive() {
    }

    default void channelRead(ByteBuffer buffer) {
    }

    default void channelReadComplete() {
    }

    default void exceptionCaught(Throwable cause) {
    }

    default void channelInactive() {
    }
}
