/*
 * Stores named values in a hash map guarded by this instance's monitor, and setting null deletes
 * the entry rather than storing null. The Var overloads forward to the name-based methods, so
 * every access goes through the same lock.
 */
package com.ne.commons.utils;

import com.google.common.collect.Maps;
import com.ne.commons.annotations.NotNull;
import com.ne.commons.annotations.Nullable;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Map;

public class SyncVarMap implements VarMap
{
	private Map<String, Object> _vars = new THashMap<>();

	@Override
	@Nullable
	public synchronized <T> T getVar(@NotNull String name)
	{
		return (T)_vars.get(name);
	}

	@Override
	@Nullable
	public <T> T getVar(@NotNull Var<T> var)
	{
		return getVar(var.name());
	}

	@Override
	@Nullable
	public synchronized <T> T setVar(@NotNull String name, T value)
	{
		// Because null is never stored, getVar returning null means the name is absent, and
		// setVar(name, null) returns the value it removed.
		if(value == null)
		{
			return (T)_vars.remove(name);
		}
		return (T)_vars.put(name, value);
	}

	@Override
	@Nullable
	public <T> T setVar(@NotNull Var<T> var, T value)
	{
		return setVar(var.name(), value);
	}

	@Override
	@Nullable
	public <T> T setVar(@NotNull Var<T> var)
	{
		return setVar(var.name(), var.value());
	}

	@Override
	public synchronized  @NotNull Collection<Var> getAllVars()
	{
		// transformEntries yields a view over _vars that builds each Var while it is iterated, so
		// the returned collection follows later changes to the map.
		return Maps.transformEntries(_vars, new Maps.EntryTransformer<String, Object, Var>()
		{
			@Override
			public Var transformEntry(final String key, final Object value)
			{
				return new Var()
				{
					@Override
					public String name()
					{
						return key;
					}

					@Override
					public Object value()
					{
						return value;
					}
				};
			}
		}).values();
	}
}
