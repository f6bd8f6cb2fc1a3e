/*
 * Resolves an implementation for an interface. result asks only the first implementation stored
 * under that interface's name and returns its value, or null when none is registered. Each attach
 * wraps the implementation with an optional string id and a priority one above the current head.
 * The newest attachment therefore becomes the head and answers until it is detached. detach by id
 * removes every wrapper carrying that id, across all types. Per type, the nested list keeps a
 * PriorityQueue guarded by its own lock, plus a volatile array snapshot that readers walk without
 * locking.
 */
package com.ne.commons.utils;

import com.google.common.primitives.Ints;
import com.ne.commons.annotations.NotNull;
import com.ne.commons.utils.collections.CopyOnWriteMap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Predicate;

/**
 * Implementation api
 */
public class Implementator {
    private final PriorityCallbackList<Implementation> _set = new PriorityCallbackList<>();

    /**
     * The lambda stops after one call, so only index 0 of the snapshot is consulted. That is the
     * PriorityQueue head, the highest priority. The cast to R is unchecked.
     */
    public <E, R> R result(@NotNull Class<? extends Implementation<E, R>> type, @NotNull final E env) {
        final Object res[] = new Object[1];
        _set.foreach(type.getName(), elem -> {
            res[0] = elem.onEvent(env);
            return false; // short range
        });
        //noinspection unchecked
        return (R) res[0];
    }

    @SuppressWarnings("unchecked")
    public void attach(@NotNull Implementation implementation) {
        // The empty id groups every implementation attached without an id, so detach("") removes
        // all of them at once.
        attach("", implementation);
    }

    @SuppressWarnings("unchecked")
    public void attach(@NotNull String id, @NotNull Implementation implementation) {
        PriorityCallbackList.Sorted s = _set.get(implementation);
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (s) {
            final PriorityTypedCallback[] tasks = s.immutable;
            if (tasks.length > 0)
                s._add(new Wrapper(id, implementation, tasks[0].getPriority() + 1));
            else
                s._add(new Wrapper(id, implementation, 1));
        }
    }

    @SuppressWarnings("unchecked")
    public void detach(@NotNull Implementation implementation) {
        // The id and priority are placeholders: Wrapper.equals and hashCode look only at the
        // wrapped implementation, compared by identity, so PriorityQueue.remove finds the wrapper
        // that attach made.
        _set.detach(new Wrapper("", implementation, 0));
    }

    public void detach(@NotNull String id) {
        _set.detach(id);
    }

    private static class Wrapper implements Implementation {
        private final String _id;
        private final Implementation _implementation;
        private final int _p;

        private Wrapper(String id, Implementation implementation, int priority) {
            _id = id;
            _implementation = implementation;
            _p = priority;
        }

        @Override
        public Object onEvent(@NotNull Object env) {
            return _implementation.onEvent(env);
        }

        @Override
        public int getPriority() {
            return _p;
        }

        @NotNull
        @Override
        public String getType() {
            return _implementation.getType();
        }

        public int hashCode() {
            return _implementation.hashCode();
        }

        public boolean equals(Object obj) {
            return (obj instanceof Wrapper) && ((Wrapper)obj)._implementation == _implementation;
        }
    }

    private static class PriorityCallbackList<T extends PriorityTypedCallback> {
        private final Map<String, Sorted> _m = CopyOnWriteMap.of();

        public void attach(@NotNull T listener) {
            get(listener).add(listener);
        }

        public void detach(@NotNull T listener) {
            final Sorted s = _m.get(listener.getType());
            if (s != null)
                s.remove(listener);
        }

        public void detach(String id) {
            // Every type is swept because an id is not tied to one type. Holding the map lock
            // keeps get from creating a new Sorted during the sweep, and each Sorted's own lock
            // guards its queue.
            synchronized (_m) {
                for (Sorted sorted : _m.values())
                    synchronized (sorted) {
                        sorted._remove(id);
                    }
            }
        }

        public Sorted get(@NotNull T listener) {
            String type = listener.getType();
            Sorted s = _m.get(type);
            if (s == null) {
                synchronized (_m) {
                    s = _m.get(type);
                    if (s == null) {
                        s = new Sorted();
                        _m.put(type, s);
                    }
                }
            }
            return s;
        }

        /**
         * Walks the snapshot taken at call time, so changes during the walk affect only later
         * calls. A false from the predicate ends the walk.
         */
        public void foreach(@NotNull String type, @NotNull Predicate<T> each) {
            Sorted s = _m.get(type);
            if (s != null) {
                for (PriorityTypedCallback t : s.immutable) {
                    if (!each.test((T) t)) // short range
                        break;
                }
            }
        }

        /**
         * Compares o2 with o1, so a higher priority sorts first and becomes the queue head.
         */
        private static final Comparator<PriorityTypedCallback> COMPARATOR = (o1, o2) -> Ints.compare(o2.getPriority(), o1.getPriority());

        public static class Sorted {
            private static final PriorityTypedCallback[] EMPTY = new PriorityTypedCallback[0];
            private final PriorityQueue<PriorityTypedCallback> _c;
            /**
             * Rebuilt after each change while this object's lock is held, and read without it.
             * volatile makes each new array visible to readers on other threads.
             */
            volatile PriorityTypedCallback[] immutable;

            public Sorted() {
                _c = new PriorityQueue<>(1, PriorityCallbackList.COMPARATOR);
                immutable = EMPTY;
            }

            @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
            protected void add(PriorityTypedCallback listener) {
                synchronized (this) {
                    _add(listener);
                }
            }

            protected void remove(PriorityTypedCallback listener) {
                synchronized (this) {
                    _remove(listener);
                }
            }

            protected void _add(PriorityTypedCallback listener) {
                _c.add(listener);
                // PriorityQueue.toArray gives heap order, so only index 0 is sure to be the head;
                // the rest are not fully sorted.
                immutable = _c.toArray(new PriorityTypedCallback[_c.size()]); // fresh copy
            }

            protected void _remove(PriorityTypedCallback listener) {
                if (_c.remove(listener)) {
                    if (_c.size() == 0)
                        immutable = EMPTY;
                    else
                        immutable = _c.toArray(new PriorityTypedCallback[_c.size()]);
                }
            }

            /**
             * Unlike the other mutators it takes no lock itself; detach(String) holds this
             * object's lock around the call. It removes, through the iterator, every Wrapper whose
             * id matches. The snapshot is rebuilt only if something was removed, and it is reset
             * to EMPTY whenever the queue is empty.
             */
            public void _remove(String id) {
                boolean removed = false;
                for (Iterator<PriorityTypedCallback> it = _c.iterator(); it.hasNext(); ) {
                    final PriorityTypedCallback callback = it.next();
                    if (callback instanceof Wrapper) {
                        Wrapper w = (Wrapper) callback;
                        if (w._id.equals(id)) {
                            it.remove();
                            removed = true;
                        }
                    }
                }
                if (_c.size() == 0)
                    immutable = EMPTY;
                else if (removed)
                    immutable = _c.toArray(new PriorityTypedCallback[_c.size()]);
            }
        }
    }
}
