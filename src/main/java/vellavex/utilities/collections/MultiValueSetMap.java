/*
 * Supplies the concrete collections for a multi-value map: a HashMap for keys and a HashSet per
 * key, so a value appears at most once per key and no order is kept within a key. The empty
 * collection is the shared immutable Collections.emptySet, and read-only views wrap a set without
 * copying it.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map to hold a {@link Set}s of elements for keys.
 *
 * @param <T_Key> Type of the key.
 */
public class MultiValueSetMap<T_Key, T_ValueElement>
        extends AbstractMultiValueMap<T_Key, T_ValueElement, Set<T_ValueElement>> {

    private static final long serialVersionUID = 4254015171153665245L;

    @Override
    protected Map<T_Key, Set<T_ValueElement>> createMap() {

        return new HashMap<>();
    }

    @Override
    protected Set<T_ValueElement> createValueCollection() {

        return new HashSet<>();
    }

    @Override
    protected Set<T_ValueElement> createValueCollection(Collection<T_ValueElement> original) {

        // Copying into a HashSet drops any duplicates in the original.
        return new HashSet<>(original);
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
