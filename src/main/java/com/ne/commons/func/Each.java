package com.ne.commons.func;

import com.ne.commons.annotations.NotNull;

/**
 * Simple action delegate
 *
 * @param <T> Input object type
 */
public interface Each<T> {
    /**
     * Action result {@code true} means continue loop, {@code false} means stop
     * @param t Input object
     * @return bool value
     */
    boolean apply(@NotNull T t);
}
