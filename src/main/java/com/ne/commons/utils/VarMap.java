/*
 * Contract for a store of values keyed by name, read and written either through a plain name or
 * through a Var that pairs a name with a value.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;
import com.ne.commons.annotations.Nullable;

import java.util.Collection;

public interface VarMap
{
	@Nullable
	<T> T getVar(@NotNull String name);

	@Nullable
	<T> T getVar(@NotNull Var<T> var);

	@Nullable
	<T> T setVar(@NotNull String name, @Nullable T value);

	@Nullable
	<T> T setVar(@NotNull Var<T> var, @Nullable T value);

	@Nullable
	<T> T setVar(@NotNull Var<T> var);

	@NotNull
	Collection<Var> getAllVars();

	interface Var<T>
	{
		String name();

		T value();
	}
}
