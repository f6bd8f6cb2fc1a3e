package com.ne.commons.utils.concurrent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs queued runnables one at a time, in the order they were given. When a runnable arrives while
 * the queue is idle, schedule() is called, which must arrange for run() to be called once; run()
 * drains the queue. A failing runnable is logged and the next one still runs.
 */
public abstract class ConcurrentRunnableQueue implements Runnable {
    private static final Logger _log = LoggerFactory.getLogger(ConcurrentRunnableQueue.class);

    private final Queue<Runnable> _queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean _scheduled = new AtomicBoolean();

    public void execute(Runnable runnable) {
        _queue.add(runnable);
        if (_scheduled.compareAndSet(false, true)) {
            schedule();
        }
    }

    protected abstract void schedule();

    @Override
    public void run() {
        Runnable r;
        while ((r = _queue.poll()) != null) {
            try {
                r.run();
            } catch (Exception e) {
                _log.error("Exception in queued runnable", e);
            }
        }
        _scheduled.set(false);
        // A runnable added after the last poll but before the flag was cleared found the flag
        // set and did not schedule, so it is scheduled here.
        if (!_queue.isEmpty() && _scheduled.compareAndSet(false, true)) {
            schedule();
        }
    }
}
