/*
 * Fixed-length object array offering typed get and set, a size, and an iterator that cannot
 * remove; the element type is enforced only by unchecked casts.
 */
package com.ne.commons.utils.collections;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Iterator;

public class Array<T> implements Iterable<T>
{
	private final Object[] _array;

	public Array(int size)
	{
		_array = new Object[size];
	}

	public Array(T[] array)
	{
		this(array, false);
	}

	public Array(T[] array, boolean copy)
	{
		// Without copy the caller's array is shared, so a write through either side is seen by
		// both.
		_array = copy ? Arrays.copyOf(array, array.length) : array;
	}

	public Array(Iterable<T> iterable)
	{
		_array = Iterables.toArray(iterable, Object.class);
	}

	public T get(int index)
	{
		return get(_array, index);
	}

	public T set(int index, T value)
	{
		// The old element is read first, so an out-of-range index fails before anything is
		// written.
		final T prev = get(_array, index);
		_array[index] = value;
		return prev;
	}

	public int getSize()
	{
		return _array.length;
	}

	public Object[] getArray()
	{
		return _array;
	}

	@Override
	public Iterator<T> iterator()
	{
		return new ArrayIterator();
	}

	private static <T> T get(Object[] array, int index)
	{
		return (T)array[index];
	}

	private class ArrayIterator implements Iterator<T>
	{
		private int _index = 0;
		@Override
		public boolean hasNext()
		{
			// Every slot is visited, including null slots that were never set.
			return _index < _array.length;
		}

		@Override
		public T next()
		{
			return get(_array, _index++);
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
}
