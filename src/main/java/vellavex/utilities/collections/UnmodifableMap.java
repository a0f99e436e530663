/*
 * Presents a read-only view of another map. Queries, size, equality, hashing and text go straight
 * to the wrapped map, while every mutator throws UnsupportedOperationException. The key, entry and
 * value views are built lazily on first request by wrapping the delegate's own views, then reused.
 * The constructor stores the map reference without copying it, so changes made through other
 * references stay visible here.
 */
package vellavex.utilities.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class UnmodifableMap<T_Key, T_Value> implements Map<T_Key, T_Value>, IEstimatedSize, Serializable
{
	private static final long serialVersionUID = -3326376012843446482L;

	/**
	 * Typed with wildcards so a map of subtypes can be exposed under the wider key and value
	 * types; it is only ever read from.
	 */
	private final Map<? extends T_Key, ? extends T_Value> _delegate;

	public UnmodifableMap(Map<? extends T_Key, ? extends T_Value> delegate)
	{
		// Rejecting null at construction means the delegated calls below need no null checks of
		// their own.
		if (delegate == null)
			throw new NullPointerException("cannot wrap a null-map");
		
		this._delegate = delegate;
	}

	@Override
	public int getEstimatedSize()
	{
		// Uses the delegate's own estimate when it offers one, otherwise its exact size.
		if (this._delegate instanceof IEstimatedSize)
			return ((IEstimatedSize) _delegate).getEstimatedSize();
		else
			return this._delegate.size();
	}

	public int size()
	{
		return this._delegate.size();
	}

	public boolean isEmpty()
	{
		return this._delegate.isEmpty();
	}

	public boolean containsKey(Object key)
	{
		return this._delegate.containsKey(key);
	}

	public boolean containsValue(Object val)
	{
		return this._delegate.containsValue(val);
	}

	public T_Value get(Object key)
	{
		return this._delegate.get(key);
	}

	public T_Value put(T_Key key, T_Value value)
	{
		throw new UnsupportedOperationException();
	}

	public T_Value remove(Object key)
	{
		throw new UnsupportedOperationException();
	}

	public void putAll(Map<? extends T_Key, ? extends T_Value> m)
	{
		throw new UnsupportedOperationException();
	}

	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The cached views are transient, so after deserialization they are null and get rebuilt on
	 * the next call.
	 */
	private transient Set<T_Key> _keySet = null;

	private transient Set<Map.Entry<T_Key, T_Value>> _entrySet = null;

	private transient Collection<T_Value> _values = null;

	public Set<T_Key> keySet()
	{
		// Created on first use; later calls return the same wrapper, which still reflects the
		// delegate's current keys.
		if (_keySet == null)
			_keySet = new UnmodifiableSet<T_Key>(this._delegate.keySet());
		return _keySet;
	}

	public Set<Map.Entry<T_Key, T_Value>> entrySet()
	{
		if (_entrySet == null)
			_entrySet = new UnmodifiableEntrySet<T_Key, T_Value>(this._delegate.entrySet());
		return _entrySet;

	}

	public Collection<T_Value> values()
	{
		if (_values == null)
			_values = new UnmodifiableCollection<T_Value>(this._delegate.values());
		return _values;
	}

	public boolean equals(Object o)
	{
		// Equal to itself or to anything the wrapped map considers equal, so a plain map with the
		// same mappings compares equal.
		if (o == this)
			return true;
		else if (this._delegate.equals(o))
			return true;
		else
			return false;
	}

	public int hashCode()
	{
		return this._delegate.hashCode();
	}

	public String toString()
	{
		return this._delegate.toString();
	}
}
