/*
 * Registers Handler objects in a PriorityCallbackList, wrapping each one so the priority read at
 * attach stays fixed for ordering. attach locks the type's Sorted bucket itself before calling
 * _add, which expects that lock to be held.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;

public class PriorityCallbackListWrapper
{
	protected final PriorityCallbackList<Handler> _list = new PriorityCallbackList<>();

	public void attach(@NotNull Handler h)
	{
		final PriorityCallbackList.Sorted s = _list.get(h);
		synchronized(s)
		{
			s._add(new Wrapper(h, h.getPriority()));
		}
	}

	public void detach(@NotNull Handler h)
	{
		// The priority 0 passed here plays no part in matching, because equality and hashing use
		// only the identity of the wrapped handler.
		_list.detach(new Wrapper(h, 0));
	}

	/**
	 * Fixes the handler's priority at attach time; equality is by the wrapped handler.
	 */
	private static class Wrapper implements Handler
	{
		private final Handler _handler;
		private final int _priority;

		private Wrapper(Handler handler, int priority)
		{
			_handler = handler;
			_priority = priority;
		}

		@Override
		public Boolean onEvent(@NotNull Object env)
		{
			return (Boolean) _handler.onEvent(env);
		}

		@Override
		public int getPriority()
		{
			return _priority;
		}

		@NotNull
		@Override
		public String getType()
		{
			return _handler.getType();
		}

		@Override
		public int hashCode()
		{
			return _handler.hashCode();
		}

		@Override
		public boolean equals(Object obj)
		{
			return obj instanceof Wrapper && ((Wrapper)obj)._handler == _handler;
		}
	}
}
