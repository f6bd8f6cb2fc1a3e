/*
 * Typed callback with an integer priority; PriorityCallbackList runs higher values first.
 */
package com.ne.commons.utils;

public interface PriorityTypedCallback<T, E>  extends TypedCallback<T, E>
{
	int getPriority();
}
