/*
 * Wraps a collection so that it can be handed out and read but not changed through this object.
 * The constructor keeps the given reference without copying, so later changes made directly to the
 * delegate show through the view. The bound `? extends T_Element` lets a collection of a subtype
 * be shown as one of `T_Element`.
 */
package vellavex.utilities.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Read-only view over another collection. Reads go straight to the delegate; every change throws
 * UnsupportedOperationException, also remove on the iterator.
 */
public class UnmodifiableCollection<T_Element> implements Collection<T_Element>, Serializable
{
	private static final long serialVersionUID = 2938510270532481516L;

	/**
	 * There is no null check, so a null delegate fails with NullPointerException on the first
	 * read, not in the constructor.
	 */
	protected final Collection<? extends T_Element> _delegate;

	public UnmodifiableCollection(Collection<? extends T_Element> delegate)
	{
		this._delegate = delegate;
	}

	public int size()
	{
		return this._delegate.size();
	}

	public boolean isEmpty()
	{
		return this._delegate.isEmpty();
	}

	public boolean contains(Object o)
	{
		return this._delegate.contains(o);
	}

	public boolean containsAll(Collection<?> c)
	{
		return this._delegate.containsAll(c);
	}

	public Object[] toArray()
	{
		return this._delegate.toArray();
	}

	public <T> T[] toArray(T[] a)
	{
		// The array comes from the delegate, so its runtime type and its handling of a too-small
		// or too-large array follow the delegate's `toArray` rules.
		return this._delegate.toArray(a);
	}

	public Iterator<T_Element> iterator()
	{
		// The delegate iterator is taken once per call, and the wrapper narrows its element type
		// to `T_Element`, which only works because nothing is ever written back.
		final Iterator<? extends T_Element> iterator = this._delegate.iterator();

		return new Iterator<T_Element>()
		{
			public boolean hasNext()
			{
				return iterator.hasNext();
			}

			public T_Element next()
			{
				return iterator.next();
			}

			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	public boolean add(T_Element e)
	{
		throw new UnsupportedOperationException();
	}

	public boolean remove(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public boolean addAll(Collection<? extends T_Element> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * `equals` and `hashCode` are not overridden, so two views compare by identity even though
	 * their printed forms match the delegate's.
	 */
	public String toString()
	{
		return this._delegate.toString();
	}
}
