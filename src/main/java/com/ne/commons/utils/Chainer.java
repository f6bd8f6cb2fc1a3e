/*
 * Keeps handlers grouped by their getType() value and offers an event to the handlers of one
 * handler interface until one of them returns true. attach wraps each handler with a priority one
 * above the group's current first entry. detach finds that wrapper again through identity equality
 * on the wrapped handler. GLOBAL is a shared default instance.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;
import com.ne.commons.func.Each;

/**
 * Chain of responsibility
 *
 *
 */
public class Chainer {
    public static final Chainer GLOBAL = new Chainer();
    private final PriorityCallbackList<Handler> _set = new PriorityCallbackList<>();

    /**
     * Returns true as soon as a handler claims the event, and that stops the walk. Returns false
     * when nothing is registered under type.getName() or every handler declines. The one-element
     * array lets the anonymous Each hand back the result.
     */
    public <E> boolean handle(@NotNull Class<? extends Handler<E>> type, @NotNull final E env) {
        final boolean res[] = new boolean[1];
        _set.foreach(type.getName(), new Each<Handler>() {
            @Override
            public boolean apply(@NotNull Handler handler) {
                if ((Boolean) handler.onEvent(env)) {
                    res[0] = true;
                    return false;
                } else
                    return true;
            }
        });
        return res[0];
    }

    @SuppressWarnings("unchecked")
    public void attach(@NotNull Handler handler) {
        PriorityCallbackList.Sorted s = _set.get(handler);
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (s) {
            final PriorityTypedCallback[] tasks = s.immutable;
            if (tasks.length > 0)
                s._add(new Wrapper(handler, tasks[0].getPriority() + 1));
            else
                s._add(new Wrapper(handler, 1));
        }
    }

    @SuppressWarnings("unchecked")
    public void detach(@NotNull Handler handler) {
        // Priority 0 is only a placeholder, because Wrapper.equals and hashCode look at the
        // wrapped handler alone.
        _set.detach(new Wrapper(handler, 0));
    }

    private static class Wrapper implements Handler {
        private final Handler _handler;
        private final int _p;

        private Wrapper(Handler handler, int priority) {
            _handler = handler;
            _p = priority;
        }

        @Override
        public Boolean onEvent(@NotNull Object env) {
            return (Boolean) _handler.onEvent(env);
        }

        @Override
        public int getPriority() {
            return _p;
        }

        @NotNull
        @Override
        public String getType() {
            return _handler.getType();
        }

        public int hashCode() {
            return _handler.hashCode();
        }

        public boolean equals(Object obj) {
            return (obj instanceof Wrapper) && ((Wrapper)obj)._handler == _handler;
        }
    }
}
