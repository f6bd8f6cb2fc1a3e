package com.ne.commons.func;

/**
 * Universal value function
 *
 * @param <T> Returned value
 */
public interface Id<T> {
    /**
     * Supplies a value of type T on demand, taking no input.
     */
    T value();
}
