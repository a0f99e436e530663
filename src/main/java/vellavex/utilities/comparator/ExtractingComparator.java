/*
 * Orders objects by a value the extractor pulls from each, compared with the given comparator, for
 * example people by an extracted age under natural order.
 */
package vellavex.utilities.comparator;

import java.util.Comparator;
import java.util.function.Function;

public class ExtractingComparator<T, V> implements Comparator<T>
{
	private Function<T, V> _extractor;

	private Comparator<V> _decoratingComparator;

	public ExtractingComparator(Comparator<V> decoratingComparator, Function<T, V> extractor)
	{
		this._decoratingComparator = decoratingComparator;
		this._extractor = extractor;
	}

	@Override
	public int compare(T o1, T o2)
	{
		V object1 = _extractor.apply(o1);
		V object2 = _extractor.apply(o2);

		return this._decoratingComparator.compare(object1, object2);
	}

}
