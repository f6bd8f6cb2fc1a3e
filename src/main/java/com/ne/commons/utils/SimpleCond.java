/*
 * Cond base class reporting priority 0 unless a subclass overrides getPriority.
 */
package com.ne.commons.utils;

public abstract class SimpleCond<T> implements Cond<T>
{
	@Override
	public int getPriority()
	{
		return 0;
	}
}
