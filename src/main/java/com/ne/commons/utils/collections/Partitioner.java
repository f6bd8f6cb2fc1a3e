/*
 * Splits an iterable into consecutive lists of a fixed size, the last one possibly shorter, and
 * lets a callback visit them until it returns false.
 */
package com.ne.commons.utils.collections;

import com.google.common.collect.Iterables;

import java.util.Iterator;
import java.util.List;

public class Partitioner<T> implements Iterable<List<T>>
{
	private final Iterable<List<T>> _partitions;

	private Partitioner(Iterable<T> iterable, int size)
	{
		// Guava rejects a size below 1 at once; the partition is a lazy view, so each pass
		// re-reads the source iterable.
		_partitions = Iterables.partition(iterable, size);
	}

	@Override
	public Iterator<List<T>> iterator()
	{
		return _partitions.iterator();
	}

	public void foreach(Func<T> func)
	{
		for(List<T> subList : _partitions)
		{
			if(!func.apply(subList))
			{
				break;
			}
		}
	}

	public void foreach(Func2<T> func)
	{
		boolean first = true;
		Iterator<List<T>> it = _partitions.iterator();
		while(it.hasNext())
		{
			List<T> subList = it.next();
			// last comes from asking the iterator for more, so 5 items in lists of 2 give
			// (true,false), (false,false), then (false,true) for the single final item.
			if(!func.apply(subList, first, !it.hasNext()))
			{
				break;
			}
			first = false;
		}
	}

	public static <T> Partitioner<T> of(Iterable<T> iterable, int size)
	{
		return new Partitioner<T>(iterable, size);
	}

	public interface Func<T>
	{
		boolean apply(List<T> t);
	}

	public interface Func2<T>
	{
		boolean apply(List<T> t, boolean first, boolean last);
	}
}
