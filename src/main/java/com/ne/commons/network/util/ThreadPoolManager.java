package com.ne.commons.network.util;

import com.ne.commons.network.DisconnectionTask;
import com.ne.commons.network.DisconnectionThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shared thread pool, which also runs the delayed disconnection tasks. Its threads are daemons,
 * so they do not keep the JVM alive.
 */
public final class ThreadPoolManager implements DisconnectionThreadPool {
    private static final Logger _log = LoggerFactory.getLogger(ThreadPoolManager.class);

    private static final ThreadFactory DAEMONS = r -> {
        final Thread t = new Thread(r, "ThreadPoolManager");
        t.setDaemon(true);
        return t;
    };
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService _pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), DAEMONS);
    private final ScheduledExecutorService _disconnectionPool = Executors.newSingleThreadScheduledExecutor(DAEMONS);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        _pool.execute(r);
    }

    @Override
    public void scheduleDisconnection(DisconnectionTask connection, long delay) {
        _disconnectionPool.schedule(connection, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Meant for shutdown: the disconnection pool takes no new task after this, and the call returns
     * once every task already scheduled has run.
     */
    @Override
    public void waitForDisconnectionTasks() {
        _disconnectionPool.shutdown();
        try {
            _disconnectionPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            _log.warn("Interrupted while waiting for disconnection tasks", e);
            Thread.currentThread().interrupt();
        }
    }
}
