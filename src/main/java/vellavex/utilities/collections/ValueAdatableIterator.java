/*
 * Converts each element of a wrapped iterator with toKey as it is returned; hasNext and remove
 * pass straight through, so remove deletes the stored element last returned by next.
 */
package vellavex.utilities.collections;

import java.util.Iterator;

public class ValueAdatableIterator<T_AdaptedKey, T_Key> implements Iterator<T_Key>
{
	private Iterator<T_AdaptedKey> _delegate;

	private IAdaptableValuesConverter<T_AdaptedKey, T_Key> _converter;

	public ValueAdatableIterator(Iterator<T_AdaptedKey> delegate, IAdaptableValuesConverter<T_AdaptedKey, T_Key> converter)
	{
		this._delegate = delegate;
		this._converter = converter;
	}

	@Override
	public boolean hasNext()
	{
		return this._delegate.hasNext();
	}

	@Override
	public T_Key next()
	{
		return this._converter.toKey(this._delegate.next());
	}

	@Override
	public void remove()
	{
		this._delegate.remove();
	}
}
