package com.ne.commons.utils;

/**
 * Priority callback whose boolean result tells whether it handled the event.
 */
public interface Handler<T> extends PriorityTypedCallback<T, Boolean> {}
