/*
 * Shows a map's entry set read-only and wraps each entry on the way out, whether by iteration or
 * by `toArray`, so neither the set nor the entries can change the map.
 */
package vellavex.utilities.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Read-only view over a map's entry set. The iterator hands out each entry as an
 * UnmodifiableEntry, so setValue throws.
 */
public class UnmodifiableEntrySet<K, V> extends UnmodifiableSet<Map.Entry<K, V>>
{
	private static final long serialVersionUID = 4168203775436720931L;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public UnmodifiableEntrySet(Set<? extends Map.Entry<? extends K, ? extends V>> delegate)
	{
		// The raw cast is needed because a set of `? extends Entry<? extends K, ? extends V>` is
		// not a `Set<Entry<K, V>>`; it holds only while entries are just read.
		super((Set) delegate);
	}

	public Iterator<Map.Entry<K, V>> iterator()
	{
		final Iterator<? extends Map.Entry<K, V>> iterator = super.iterator();

		return new Iterator<Map.Entry<K, V>>()
		{
			public boolean hasNext()
			{
				return iterator.hasNext();
			}

			public Map.Entry<K, V> next()
			{
				// Each call builds a new wrapper, so two iterations give distinct entry objects
				// for the same mapping.
				return new UnmodifiableEntry<K, V>(iterator.next());
			}

			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	public Object[] toArray()
	{
		// Goes through `toArray(T[])` so these elements are wrapped as well.
		return toArray(new Object[0]);
	}

	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] a)
	{
		T[] array = super.toArray(a);
		// The bound is `size()`, not the array length, so in a larger array the slots after the
		// entries are left untouched.
		for (int i = 0; i < size(); i++)
		{
			array[i] = (T) new UnmodifiableEntry<K, V>((Map.Entry<K, V>) array[i]);
		}
		return array;
	}
}
