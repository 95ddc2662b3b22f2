package com.netease.nimlib.net.channel.base;

/**
 * A failure of a channel operation, e.g. its close.
 */
public class ChannelException extends Exception {

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
