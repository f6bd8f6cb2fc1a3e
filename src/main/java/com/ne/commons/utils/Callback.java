package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;

/**
 * Typed callback
 *
 * @param <A> Event object
 * @param <R> Result (returned value)
 */
public interface Callback<A, R> {
    /**
     * No-op callback that ignores any event and always returns null, usable as a default.
     */
    Callback<Object, Object> DUMMY = new Callback<Object, Object>() {
        @Override
        public Object onEvent(@NotNull Object o) { return null; }
    };

    /**
     * Event notification
     * @param o event release object
     * @return result of notification
     */
    R onEvent(@NotNull A o);
}
