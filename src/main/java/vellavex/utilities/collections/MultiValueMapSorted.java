package vellavex.utilities.collections;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map to hold {@link List}s of elements for keys, sorted by key.
 *
 * @param <K> Type of the key.
 */
public class MultiValueMapSorted<K, V> extends MultiValueMap<K, V> {

    private static final long serialVersionUID = 1824039319119317147L;

    private transient Comparator<K> _comparator;

    public MultiValueMapSorted(final Comparator<K> comparator) {

        _comparator = comparator;
    }

    /**
     * With a null comparator TreeMap uses natural order, so keys must then be Comparable.
     */
    @Override
    protected Map<K, List<V>> createMap() {

        return new TreeMap<>(_comparator);
    }
}
