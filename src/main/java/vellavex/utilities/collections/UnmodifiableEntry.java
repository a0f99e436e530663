/*
 * Read-only view of a single map entry: key, value, hash and text come from the wrapped entry, and
 * setValue throws UnsupportedOperationException.
 */
package vellavex.utilities.collections;

import java.util.Map;

public class UnmodifiableEntry<T_Key, T_Value> implements Map.Entry<T_Key, T_Value>
{
	private Map.Entry<? extends T_Key, ? extends T_Value> _delegate;

	/**
	 * Package-private, so only code in this package creates these entries; the argument is stored
	 * without a null check.
	 */
	UnmodifiableEntry(Map.Entry<? extends T_Key, ? extends T_Value> e)
	{
		this._delegate = e;
	}

	public T_Key getKey()
	{
		return this._delegate.getKey();
	}

	public T_Value getValue()
	{
		return this._delegate.getValue();
	}

	public T_Value setValue(T_Value value)
	{
		throw new UnsupportedOperationException();
	}

	public int hashCode()
	{
		return this._delegate.hashCode();
	}

	public boolean equals(Object o)
	{
		// Compares key and value with any Map.Entry, so it equals an ordinary entry holding the
		// same pair.
		if (this == o)
			return true;
		else if (!(o instanceof Map.Entry))
			return false;
		else
		{
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;

			if (eq(this._delegate.getKey(), entry.getKey()) && eq(this._delegate.getValue(), entry.getValue()))
				return true;
			else
				return false;
		}
	}

	public String toString()
	{
		return this._delegate.toString();
	}

	/**
	 * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
	 */
	static boolean eq(Object o1, Object o2)
	{
		return (o1 == null ? o2 == null : o1.equals(o2));
	}
}
