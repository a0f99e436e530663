/*
 * Exposes a set stored in one element type as a modifiable set of another type, converting through
 * an IAdaptableValuesConverter in both directions. Lookups and writes turn incoming elements into
 * the stored type with toAdaptedKey before they reach the delegate. Iteration and retainAll turn
 * stored elements back with toKey. Every change goes straight to the wrapped set; nothing is
 * cached or copied.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ValueAdaptableSet<T_AdaptedKey, T_Key> implements Set<T_Key>
{
	private Set<T_AdaptedKey> _delegate;

	private IAdaptableValuesConverter<T_AdaptedKey, T_Key> _converter;

	public ValueAdaptableSet(Set<T_AdaptedKey> delegate, IAdaptableValuesConverter<T_AdaptedKey, T_Key> converter)
	{
		this._delegate = delegate;
		this._converter = converter;
	}

	@Override
	public int size()
	{
		return this._delegate.size();
	}

	@Override
	public boolean isEmpty()
	{
		return this._delegate.isEmpty();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean contains(Object o)
	{
		// The unchecked cast assumes the argument already has the outward type before it is
		// converted.
		return _delegate.contains(this._converter.toAdaptedKey((T_Key) o));
	}

	@Override
	public Iterator<T_Key> iterator()
	{
		return new ValueAdatableIterator<T_AdaptedKey, T_Key>(this._delegate.iterator(), this._converter);
	}

	@Override
	public Object[] toArray()
	{
		// Both array forms stream through iterator(), so the arrays hold converted values rather
		// than stored ones.
		return this.stream().toArray();
	}

	@Override
	public <T> T[] toArray(T[] a)
	{
		return this.stream().toList().toArray(a);
	}

	@Override
	public boolean add(T_Key e)
	{
		return this._delegate.add(this._converter.toAdaptedKey(e));
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object o)
	{
		return this._delegate.remove(this._converter.toAdaptedKey((T_Key) o));
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean containsAll(Collection<?> c)
	{
		for (Object element : c)
			if (!this._delegate.contains(this._converter.toAdaptedKey((T_Key) element)))
				return false;
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T_Key> c)
	{
		boolean changed = false;

		// The |= keeps the loop going, so every element is still added, and the result is true if
		// any single add changed the delegate.
		for (T_Key object : c)
			changed |= this._delegate.add(this._converter.toAdaptedKey(object));

		return changed;
	}

	@Override
	public boolean retainAll(Collection<?> c)
	{
		boolean changed = false;
		// Walks the stored elements because c holds outward values; each one is converted with
		// toKey and removed through the iterator to avoid modifying the delegate while iterating
		// over it.
		Iterator<T_AdaptedKey> iterator = this._delegate.iterator();
		while (iterator.hasNext())
		{
			T_AdaptedKey adaptedKey = iterator.next();
			if (!c.contains(this._converter.toKey(adaptedKey)))
			{
				iterator.remove();
				changed = true;
			}
		}

		return changed;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean removeAll(Collection<?> c)
	{
		boolean changed = false;

		for (Object object : c)
			changed |= this._delegate.remove(this._converter.toAdaptedKey((T_Key) object));

		return changed;
	}

	@Override
	public void clear()
	{
		this._delegate.clear();
	}
}
