/*
 * Answers a yes/no question for a condition interface by asking only the first condition stored
 * under that interface's name. attach gives each new condition a priority one above the group's
 * current first entry. Conditions are wrapped, and detach finds the wrapper again by identity of
 * the wrapped condition.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;
import com.ne.commons.func.Each;

/**
 * Conditional api
 */
public class Conditioner {
    public static final Conditioner GLOBAL = new Conditioner();
    private final PriorityCallbackList<Cond> _set = new PriorityCallbackList<>();

    /**
     * Returns false when no condition is registered for type.getName(). Otherwise it returns the
     * answer of the first condition visited, because apply ends the walk after one call.
     */
    public <E> boolean check(@NotNull Class<? extends Cond<E>> type, @NotNull final E env) {
        final boolean res[] = new boolean[1];
        _set.foreach(type.getName(), new Each<Cond>() {
            @Override
            public boolean apply(@NotNull Cond elem) {
                res[0] = (Boolean) elem.onEvent(env);
                return false; // short range
            }
        });
        return res[0];
    }

    @SuppressWarnings("unchecked")
    public void attach(@NotNull Cond cond) {
        PriorityCallbackList.Sorted s = _set.get(cond);
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (s) {
            final PriorityTypedCallback[] tasks = s.immutable;
            if (tasks.length > 0)
                s._add(new Wrapper(cond, tasks[0].getPriority() + 1));
            else
                s._add(new Wrapper(cond, 1));
        }
    }

    @SuppressWarnings("unchecked")
    public void detach(@NotNull Cond cond) {
        // The priority here is a placeholder: Wrapper.equals compares only the wrapped condition
        // by identity, so this matches the wrapper that attach created.
        _set.detach(new Wrapper(cond, 0));
    }

    private static class Wrapper implements Cond {
        private final Cond _cond;
        private final int _p;

        private Wrapper(Cond cond, int priority) {
            _cond = cond;
            _p = priority;
        }

        @Override
        public Boolean onEvent(@NotNull Object env) {
            return (Boolean) _cond.onEvent(env);
        }

        @Override
        public int getPriority() {
            return _p;
        }

        @NotNull
        @Override
        public String getType() {
            return _cond.getType();
        }

        public int hashCode() {
            return _cond.hashCode();
        }

        public boolean equals(Object obj) {
            return (obj instanceof Wrapper) && ((Wrapper)obj)._cond == _cond;
        }
    }
}
