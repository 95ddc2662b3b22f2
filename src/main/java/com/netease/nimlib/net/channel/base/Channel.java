package com.netease.nimlib.net.channel.base;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.ChannelConfig;
import com.netease.nimlib.net.channel.Transport;

import java.nio.channels.SelectionKey;

/**
 * A connection seen by the SDK: its transport, its pipeline of handlers, its close.
 */
public interface Channel {

    ChannelConfig getConfig();

    boolean isOpen();

    void close();

    Transport getListener();

    SelectionKey getSelectionKey();

    ChannelPipeline getPipeline();

    void connect(SparseArray<Object> options, long timeOut) throws Exception;

    ChannelFuture newFuture(Object channel);

    /**
     * Closes the transport; future is the one the close was asked with.
     */
    void doClose(ChannelFuture future);
}
