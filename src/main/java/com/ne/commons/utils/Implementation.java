package com.ne.commons.utils;

/**
 * Callback implementation pattern
 *
 * @param <T> Callback event type
 * @param <E> Release event type
 */
public interface Implementation<T, E> extends PriorityTypedCallback<T, E> {
}
