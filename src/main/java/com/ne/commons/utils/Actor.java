/*
 * Runs Runnables on behalf of one actor. tell hands the message to the actor's own queue, whose
 * schedule hook submits the queue itself to the shared thread pool. invoke runs the message at
 * once on the caller's thread. On both paths a Message is first bound to this actor, so its code
 * can reach the actor through actor().
 */
package com.ne.commons.utils;

import com.ne.commons.network.util.ThreadPoolManager;
import com.ne.commons.utils.concurrent.ConcurrentRunnableQueue;

public class Actor {
    private final ConcurrentRunnableQueue _queue = new ConcurrentRunnableQueue() {
        @Override
        protected void schedule() {
            ThreadPoolManager.getInstance().execute(this);
        }
    };

    public void tell(Runnable message) {
        initMessage(message);
        _queue.execute(message);
    }

    public void invoke(Runnable message) {
        initMessage(message);
        message.run();
    }

    private void initMessage(Runnable r) {
        if (r instanceof Message)
            ((Message)r).setActor(this);
    }

    public static abstract class Message<T extends Actor> implements Runnable {
        private T _actor;

        protected void setActor(T actor) {
            _actor = actor;
        }

        protected T actor() {
            return _actor;
        }
    }
}
