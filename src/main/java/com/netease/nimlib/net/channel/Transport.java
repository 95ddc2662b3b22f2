package com.netease.nimlib.net.channel;

import com.netease.nimlib.net.channel.base.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * The connection under a channel: opens it, writes to it.
 */
public interface Transport {

    boolean isOpen();

    boolean connect(SocketAddress address) throws Exception;

    void flush() throws Exception;

    /**
     * Sends the buffer's remaining bytes; writeFuture succeeds once they are handed on.
     */
    void writeAndFlush(ByteBuffer buffer, ChannelFuture writeFuture);
}
