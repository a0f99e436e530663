/*
 * Supplies a HashMap for keys and a TreeSet per key, so each key's values are unique and sorted
 * while the keys themselves stay unordered. The ordering comes from _comparator, which is fixed at
 * construction and shared by every value set.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A map to hold a {@link Set}s of elements for keys.
 *
 * @param <T_Key> Type of the key.
 */
public class MultiValueSetMapSorted<T_Key, T_ValueElement>
        extends AbstractMultiValueMap<T_Key, T_ValueElement, Set<T_ValueElement>> {

    private static final long serialVersionUID = -472678869752478347L;

    /**
     * Null when the no-argument constructor is used, in which case each TreeSet falls back to the
     * elements' natural ordering and values must be Comparable.
     */
    private Comparator<T_ValueElement> _comparator;

    public MultiValueSetMapSorted() {

        // Using default order
    }
    
    public MultiValueSetMapSorted(final Comparator<T_ValueElement> comparator) {

        _comparator = comparator;
    }

    @Override
    protected Map<T_Key, Set<T_ValueElement>> createMap() {

        return new HashMap<>();
    }

    @Override
    protected Set<T_ValueElement> createValueCollection() {

        return new TreeSet<>(_comparator);
    }

    @Override
    protected Set<T_ValueElement> createValueCollection(Collection<T_ValueElement> original) {

        // Elements are re-sorted by the comparator, and any two that the comparator rates equal
        // collapse to one.
        final TreeSet<T_ValueElement> treeSet = new TreeSet<>(_comparator);
        treeSet.addAll(original);
        return treeSet;
    }

    @Override
    protected Set<T_ValueElement> createEmptyValueCollection() {

        return Collections.emptySet();
    }

    @Override
    protected Set<T_ValueElement> createUnmodifiableValueCollection(Set<T_ValueElement> valueCollection) {

        return Collections.unmodifiableSet(valueCollection);
    }
}
