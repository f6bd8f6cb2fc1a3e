/*
 * Maps keys to values through a backing map and passes every key through standardizeKey, on both
 * register and get, so a subclass can normalise keys in one place. Replacing a key's value with a
 * different value is reported through onReplaced, which logs a warning unless overridden. The
 * public constructor backs the registry with a Trove hash map.
 */
package com.ne.commons.utils.collections;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractRegistry<K,V>
{
	private static final Logger _log = LoggerFactory.getLogger(AbstractRegistry.class);

	private final Map<K,V> _map;

	protected AbstractRegistry(Map<K,V> map)
	{
		_map = map;
	}

	public AbstractRegistry()
	{
		this(new THashMap<K, V>());
	}

	protected K standardizeKey(K key)
	{
		return key;
	}

	public void register(K key, V value)
	{
		key = standardizeKey(key);
		V old = _map.put(key, value);
		// An equal value counts as no change: registering "a"->X twice stays silent, but "a"->X
		// followed by "a"->Y calls onReplaced with X and Y.
		if(old != null && !old.equals(value))
		{
			onReplaced(key, old, value);
		}
	}

	protected void onReplaced(K key, V old, V value)
	{
		_log.warn(getName() + ": Replaced type(" + key + "), " + old + " -> " + value + ".");
	}

	public final void registerAll(V value, K... keys)
	{
		for(K key : keys)
		{
			register(key, value);
		}
	}

	public final void registerAll(V value, Iterable<K> keys)
	{
		for(K key : keys)
		{
			register(key, value);
		}
	}

	public final V get(K key)
	{
		key = standardizeKey(key);
		return _map.get(key);
	}

	public final int size()
	{
		return _map.size();
	}

	/**
	 * The sorted result is a fresh TreeMap copy, so its keys must be mutually comparable; the
	 * unsorted result is a read-only view of the live map.
	 */
	public final Map<K, V> getEntries(boolean sorted)
	{
		return sorted ? new TreeMap<K,V>(_map) : Collections.unmodifiableMap(_map);
	}

	protected String getName()
	{
		return getClass().getSimpleName();
	}

	public final void clear()
	{
		_map.clear();
	}
}
