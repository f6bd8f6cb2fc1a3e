/*
 * Wraps an enum's constants for indexed and for-each access in ordinal order; get(i) is the
 * constant with ordinal i and throws outside zero to length minus one.
 */
package com.ne.commons.utils.collections;

import com.google.common.collect.Iterators;

import java.util.Iterator;

/**
 * The constants of an enum in ordinal order.
 */
public final class EnumValues<T extends Enum<T>> implements Iterable<T>
{
	private final T[] _values;

	private EnumValues(T[] values)
	{
		_values = values;
	}

	public static <T extends Enum<T>> EnumValues<T> of(Class<T> type)
	{
		return new EnumValues<>(type.getEnumConstants());
	}

	public int length()
	{
		return _values.length;
	}

	public T get(int index)
	{
		return _values[index];
	}

	@Override
	public Iterator<T> iterator()
	{
		return Iterators.forArray(_values);
	}
}
