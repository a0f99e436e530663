package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Map, containing multiple keys and maintaining a set of unique values under each key. Both the keys and values are
 * sorted, where the value ordering is defined by the {@link Comparator} passed in on creation.
 * 
 * @param <T_Key> The key type.
 * @param <T_ValueElement> The element type of the value collection.
 */
public class SortedValueMultiValueMap<T_Key, T_ValueElement> extends
		AbstractMultiValueMap<T_Key, T_ValueElement, SortedSet<T_ValueElement>> {

	private static final long serialVersionUID = 192181344404645863L;
	/**
	 * Transient, so after deserialization it is null and new value sets fall back to natural
	 * ordering.
	 */
	private final transient Comparator<? super T_ValueElement> _comparator;

	public SortedValueMultiValueMap(Comparator<? super T_ValueElement> comparator) {
		super();
		this._comparator = comparator;
	}

	@Override
	protected Map<T_Key, SortedSet<T_ValueElement>> createMap() {
		// Keys always use natural ordering and must be Comparable.
		return new TreeMap<T_Key, SortedSet<T_ValueElement>>();
	}

	@Override
	protected SortedSet<T_ValueElement> createEmptyValueCollection() {
		return Collections.<T_ValueElement> emptySortedSet();
	}

	@Override
	protected SortedSet<T_ValueElement> createUnmodifiableValueCollection(SortedSet<T_ValueElement> valueCollection) {
		return Collections.unmodifiableSortedSet(valueCollection);
	}

	@Override
	protected SortedSet<T_ValueElement> createValueCollection() {
		return new TreeSet<T_ValueElement>(this._comparator);
	}

	/**
	 * TreeSet drops elements the comparator rates as equal, so the copy may be smaller than the
	 * original.
	 */
	@Override
	protected SortedSet<T_ValueElement> createValueCollection(Collection<T_ValueElement> original) {
		TreeSet<T_ValueElement> treeSet = new TreeSet<T_ValueElement>(this._comparator);
		treeSet.addAll(original);
		return treeSet;
	}
}
