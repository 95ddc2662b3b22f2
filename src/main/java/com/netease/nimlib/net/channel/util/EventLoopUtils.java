package com.netease.nimlib.net.channel.util;

import com.netease.nimlib.net.channel.ChannelConfig;

import java.util.concurrent.Executor;

public final class EventLoopUtils {

    private EventLoopUtils() {
    }

    /**
     * Runs the task on the config's event loop, or on the calling thread when it has none.
     */
    public static void execute(ChannelConfig config, Runnable task) {
        Executor eventLoop = config.getEventLoop();
        if (eventLoop == null) {
            task.run();
        } else {
            eventLoop.execute(task);
        }
    }
}
