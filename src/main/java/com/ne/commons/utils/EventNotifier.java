/*
 * Broadcasts an event to every callback registered under a type string and counts how many ran
 * without throwing. Each type has a Holder, created on first attach. A Holder keeps a mutable list
 * guarded by its own lock and republishes a fresh array snapshot after every change. fire reads
 * that volatile snapshot without locking, so an attach or detach during a fire does not disturb
 * the loop already running.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;
import com.ne.commons.utils.collections.CopyOnWriteMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscribe events callback structure
 */
public class EventNotifier {
    public static final EventNotifier GLOBAL = new EventNotifier(); // default hub

    private static final Logger _log = LoggerFactory.getLogger(EventNotifier.class);
    private final Map<String, Holder> _m = CopyOnWriteMap.of();

    @SuppressWarnings("unchecked")
    public <E, T> int fire(Class<? extends TypedCallback<E, T>> type, E env) {
        // Keys by the class's binary name, so callbacks are reached only when their getType()
        // returns that same name.
        return fire(type.getName(), env);
    }

    @SuppressWarnings("unchecked")
    public int fire(@NotNull String type, @NotNull Object env) {
        final Holder h = _m.get(type);
        if (h == null)
            return 0;
        // Example: three callbacks where the second throws gives 2, and the loop still calls the
        // third.
        int counter = 0;
        for (TypedCallback typedCallback : h.immutable) {
            try {
                typedCallback.onEvent(env);
                counter++;
            } catch (Exception e) {
                _log.error("Exception in event notifier", e); // keep up the work
            }
        }
        return counter;
    }

    /**
     * Double-checked creation: the second lookup under the map lock stops two threads from each
     * putting their own Holder for a new type, which would lose one thread's callback.
     */
    public void attach(@NotNull TypedCallback typedCallback) {
        Holder h = _m.get(typedCallback.getType());
        if (h == null) {
            synchronized (_m) {
                h = _m.get(typedCallback.getType());
                if (h == null) {
                    h = new Holder();
                    _m.put(typedCallback.getType(), h);
                }
            }
        }
        h.add(typedCallback);
    }

    public void detach(@NotNull TypedCallback typedCallback) {
        final Holder h = _m.get(typedCallback.getType());
        if (h != null)
            h.remove(typedCallback);
    }

    private static class Holder {
        private static final TypedCallback[] EMPTY = new TypedCallback[0];
        private final List<TypedCallback> _c;
        volatile TypedCallback[] immutable;

        private Holder() {
            _c = new ArrayList<>(0);
            immutable = EMPTY;
        }

        @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
        protected void add(TypedCallback task) {
            synchronized (this) {
                _add(task);
            }
        }

        protected void remove(TypedCallback typedCallback) {
            synchronized (this) {
                _remove(typedCallback);
            }
        }

        protected void _add(TypedCallback typedCallback) {
            // Callbacks equal by equals are skipped, so attaching one twice keeps a single entry
            // and fire calls it once.
            if (!_c.contains(typedCallback)) {
                _c.add(typedCallback);
                immutable = _c.toArray(new TypedCallback[_c.size()]); // fresh copy
            }
        }

        protected void _remove(TypedCallback typedCallback) {
            if (_c.remove(typedCallback)) {
                if (_c.size() == 0)
                    immutable = EMPTY; // free link
                else
                    immutable = _c.toArray(new TypedCallback[_c.size()]);
            }
        }
    }
}
