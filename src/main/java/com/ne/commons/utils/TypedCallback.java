/*
 * Callback that names the type it is grouped under.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;

public interface TypedCallback<T, E> extends Callback<T,E>
{
	@NotNull
	String getType();
}
