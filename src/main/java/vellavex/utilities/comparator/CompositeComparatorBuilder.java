/*
 * Builds one comparator from an ordered chain. The with or withDescending factory supplies the
 * primary ordering, and each then or thenDescending call appends a tie-breaker. The create method
 * folds them together with thenComparing. The builder is mutable and returns itself, and create
 * can be called repeatedly, each time combining everything added so far.
 */
package vellavex.utilities.comparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CompositeComparatorBuilder<T>
{
	private List<Comparator<T>> _comparators = new ArrayList<>();

	/**
	 * Protected so that construction goes through the static factories, which guarantee the list
	 * starts with one comparator.
	 */
	protected CompositeComparatorBuilder(Comparator<T> comparator)
	{
		this._comparators.add(comparator);
	}

	public static <T> CompositeComparatorBuilder<T> with(Comparator<T> comparator)
	{
		return new CompositeComparatorBuilder<T>(comparator);
	}

	public static <T> CompositeComparatorBuilder<T> withDescending(Comparator<T> comparator)
	{
		return new CompositeComparatorBuilder<T>(comparator.reversed());
	}

	public CompositeComparatorBuilder<T> then(Comparator<T> comparator)
	{
		this._comparators.add(comparator);
		return this;
	}

	public CompositeComparatorBuilder<T> thenDescending(Comparator<T> comparator)
	{
		this._comparators.add(comparator.reversed());
		return this;
	}

	public Comparator<T> create()
	{
		if (_comparators == null || _comparators.isEmpty())
			throw new IllegalArgumentException("at least one comparator is required!");

		Comparator<T> comparator = _comparators.get(0);
		// For example, [byName, byAge reversed] orders by name and, only on equal names, by
		// descending age.
		List<Comparator<T>> remainingComparators = _comparators.subList(1, _comparators.size());

		for (Comparator<T> remainingComparator : remainingComparators)
			comparator = comparator.thenComparing(remainingComparator);

		return comparator;
	}
}
