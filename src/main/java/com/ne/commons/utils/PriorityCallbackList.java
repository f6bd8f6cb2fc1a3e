package com.ne.commons.utils;

import com.google.common.primitives.Ints;
import com.ne.commons.annotations.NotNull;
import com.ne.commons.func.Each;
import com.ne.commons.utils.collections.CopyOnWriteMap;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Groups callbacks by getType. Writers lock one group at a time, and readers iterate that group's
 * volatile snapshot array without locking.
 */
public class PriorityCallbackList<T extends PriorityTypedCallback>
{
	private final Map<String, Sorted> _m = CopyOnWriteMap.of();

	public void attach(@NotNull T t)
	{
		get(t).add(t);
	}

	public void detach(@NotNull T t)
	{
		final Sorted s = _m.get(t.getType());
		if(s != null)
		{
			s.remove(t);
		}
	}

	/**
	 * Double-checked under the map lock, so two threads can never each install a group for the
	 * same type and lose one group's callbacks.
	 */
	public Sorted get(@NotNull T t)
	{
		final String type = t.getType();
		Sorted s = _m.get(type);
		if(s == null)
		{
			synchronized(_m)
			{
				if((s = _m.get(type)) == null)
				{
					_m.put(type, s = new Sorted());
				}
			}
		}
		return s;
	}

	/**
	 * Applies {@code each} to the callbacks of the given type in priority order,
	 * stopping as soon as it returns false.
	 */
	public void foreach(@NotNull String type, @NotNull Each<T> each)
	{
		final Sorted s = _m.get(type);
		if(s != null)
		{
			// Iterates the snapshot taken at entry; attach or detach during the loop affects only
			// later calls.
			for(PriorityTypedCallback t : s.immutable)
			{
				if(!each.apply((T)t))
				{
					break;
				}
			}
		}
	}

	/**
	 * The underscore methods assume the caller already holds this instance's lock. Each change
	 * rebuilds the snapshot array, sorted in priority order (the queue's own array is heap order).
	 */
	public static class Sorted
	{
		private static final PriorityTypedCallback[] EMPTY = new PriorityTypedCallback[0];
		private final PriorityQueue<PriorityTypedCallback> _c  = new PriorityQueue<>(1, COMPARATOR);
		volatile PriorityTypedCallback[] immutable = EMPTY;

		protected void add(PriorityTypedCallback t)
		{
			synchronized(this)
			{
				_add(t);
			}
		}

		protected void remove(PriorityTypedCallback t)
		{
			synchronized (this)
			{
				_remove(t);
			}
		}

		protected void _add(PriorityTypedCallback t)
		{
			_c.add(t);
			immutable = _c.stream().sorted(COMPARATOR).toArray(PriorityTypedCallback[]::new);
		}

		protected void _remove(PriorityTypedCallback t)
		{
			// Matching uses equals. Removing an absent callback leaves the snapshot untouched.
			if(_c.remove(t))
			{
				if(_c.size() == 0)
				{
					immutable = EMPTY;
				}
				else
				{
					immutable = _c.stream().sorted(COMPARATOR).toArray(PriorityTypedCallback[]::new);
				}
			}
		}
	}

	// Higher priority first
	private static final Comparator<PriorityTypedCallback> COMPARATOR = new Comparator<PriorityTypedCallback>()
	{
		@Override
		public int compare(PriorityTypedCallback o1, PriorityTypedCallback o2)
		{
			// Arguments are swapped to invert the order. Ints.compare cannot overflow, as a
			// subtraction could at extreme priorities.
			return Ints.compare(o2.getPriority(), o1.getPriority());
		}
	};
}
