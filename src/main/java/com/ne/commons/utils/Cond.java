package com.ne.commons.utils;

/**
 * Priority callback that answers a boolean check for its event type.
 */
public interface Cond<T> extends PriorityTypedCallback<T, Boolean> {}
