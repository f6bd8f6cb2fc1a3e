package com.mw.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @PACKAGE_NAME: com.mw.threading
 * @CLASS_NAME: CancellationToken
 * @DESC: 取消时依次执行已登记的动作
 */

public class CancellationToken {

    private AtomicBoolean _isCancelled;
    private BlockingQueue<Runnable> _cancelActions = new LinkedBlockingQueue<Runnable>();

    public CancellationToken() {
        _isCancelled = new AtomicBoolean(false);
    }

    public void cancel() throws InterruptedException {
        // Only the first cancel runs the actions; later calls return at once. The lock orders the
        // flag with addAction, so an action is either queued before the drain or dropped.
        synchronized (this) {
            if (!_isCancelled.compareAndSet(false, true))
                return;
        }
        Runnable run = null;
        // Each action runs once, in the order it was added, on the cancelling thread.
        while ((run = _cancelActions.poll()) != null)
            run.run();
    }

    public synchronized void addAction(Runnable runnable) throws InterruptedException {
        // Actions added after cancel are dropped, not run.
        if (_isCancelled.get())
            return;
        _cancelActions.put(runnable);
    }

    public boolean isCancelled() {
        return _isCancelled.get();
    }

}
