package com.netease.nimlib.net.channel.base;

/**
 * The result of one operation on a channel. It completes once: later setSuccess or setFailure
 * calls are ignored.
 */
public class ChannelFuture {

    private final Channel channel;
    private boolean done;
    private Throwable cause;

    public ChannelFuture(Channel channel) {
        this.channel = channel;
    }

    public Channel channel() {
        return channel;
    }

    public synchronized void setSuccess(Object result) {
        done = true;
    }

    public synchronized void setFailure(Throwable cause) {
        if (!done) {
            done = true;
            this.cause = cause;
        }
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized boolean isSuccess() {
        return done && cause == null;
    }

    public synchronized Throwable cause() {
        return cause;
    }
}
