/*
 * Map whose reads go straight to a volatile immutable snapshot. Each write copies the snapshot
 * into a HashMap, changes the copy, and publishes the result as a new ImmutableMap. Readers
 * therefore never lock and never see a half-applied change. Writers running concurrently need a
 * lock of their own; the view returned by shared() provides one by synchronizing its writes on
 * itself.
 */
package com.ne.commons.utils.collections;

import com.google.common.collect.ImmutableMap;
import com.ne.commons.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CopyOnWriteMap<K, V> implements Map<K, V>
{
	public static <K, V> CopyOnWriteMap<K,V> of()
	{
		return new CopyOnWriteMap<K, V>();
	}

	/**
	 * Always an immutable map, replaced as a whole on each write and never changed in place.
	 */
	private volatile Map<K,V>_map = Collections.emptyMap();

	@Override
	public int size()
	{
		return _map.size();
	}

	@Override
	public boolean isEmpty()
	{
		return _map.isEmpty();
	}

	@Override
	public boolean containsKey(Object key)
	{
		return _map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value)
	{
		return _map.containsValue(value);
	}

	@Override
	public V get(Object key)
	{
		return _map.get(key);
	}

	@Override
	public V put(K key, V value)
	{
		final Map<K,V> copy = new HashMap<K,V>(_map);
		final V v = copy.put(key, value);
		// ImmutableMap.copyOf rejects null keys and values, so a put with either throws here and
		// leaves the previous snapshot published.
		_map = ImmutableMap.copyOf(copy);
		return v;
	}

	@Override
	public V remove(Object key)
	{
		// An absent key returns null without copying, so nothing is allocated or published.
		if(!_map.containsKey(key))
		{
			return null;
		}
		final Map<K,V> copy = new HashMap<K,V>(_map);
		final V v = copy.remove(key);
		_map = ImmutableMap.copyOf(copy);
		return v;
	}

	@Override
	public void putAll(@NotNull Map<? extends K, ? extends V> m)
	{
		final Map<K,V> copy = new HashMap<K,V>(_map);
		copy.putAll(m);
		_map = ImmutableMap.copyOf(copy);
	}

	@Override
	public void clear()
	{
		// A single volatile write, so it needs no copy.
		_map = Collections.emptyMap();
	}

	@NotNull
	@Override
	public Set<K> keySet()
	{
		// These views come from the snapshot current at the call, so they cannot be modified and
		// do not reflect later writes.
		return _map.keySet();
	}

	@NotNull
	@Override
	public Collection<V> values()
	{
		return _map.values();
	}

	@NotNull
	@Override
	public Set<Entry<K, V>> entrySet()
	{
		return _map.entrySet();
	}

	/**
	 * Returns a view whose write operations are synchronized on the view.
	 */
	public Map<K,V> shared()
	{
		return new Shared();
	}

	/**
	 * Reads delegate without locking and only the four writes synchronize; each shared() call
	 * creates a new instance, so two such views do not exclude each other.
	 */
	private class Shared implements Map<K,V>
	{
		@Override
		public int size()
		{
			return CopyOnWriteMap.this.size();
		}

		@Override
		public boolean isEmpty()
		{
			return CopyOnWriteMap.this.isEmpty();
		}

		@Override
		public boolean containsKey(Object key)
		{
			return CopyOnWriteMap.this.containsKey(key);
		}

		@Override
		public boolean containsValue(Object value)
		{
			return CopyOnWriteMap.this.containsValue(value);
		}

		@Override
		public V get(Object key)
		{
			return CopyOnWriteMap.this.get(key);
		}

		@Override
		public synchronized V put(K key, V value)
		{
			return CopyOnWriteMap.this.put(key, value);
		}

		@Override
		public synchronized V remove(Object key)
		{
			return CopyOnWriteMap.this.remove(key);
		}

		@Override
		public synchronized void putAll(@NotNull Map<? extends K, ? extends V> m)
		{
			CopyOnWriteMap.this.putAll(m);
		}

		@Override
		public synchronized void clear()
		{
			CopyOnWriteMap.this.clear();
		}

		@NotNull
		@Override
		public Set<K> keySet()
		{
			return CopyOnWriteMap.this.keySet();
		}

		@NotNull
		@Override
		public Collection<V> values()
		{
			return CopyOnWriteMap.this.values();
		}

		@NotNull
		@Override
		public Set<Entry<K, V>> entrySet()
		{
			return CopyOnWriteMap.this.entrySet();
		}
	}
}
