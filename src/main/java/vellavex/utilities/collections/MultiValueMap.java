/*
 * Supplies the concrete collections for a multi-value map: a HashMap for keys and an ArrayList per
 * key, which allows duplicate values. The empty collection is the shared immutable
 * Collections.emptyList, and read-only views wrap a list without copying it. Subclasses can change
 * only the key map, as LinkedMultiValueMap does.
 */
package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map to hold {@link List}s of elements for keys.
 *
 * @param <T_Key> Type of the key.
 */
public class MultiValueMap<T_Key, T_ValueElement>
        extends AbstractMultiValueMap<T_Key, T_ValueElement, List<T_ValueElement>> {

    private static final long serialVersionUID = 1824039319119317147L;

    @Override
    protected Map<T_Key, List<T_ValueElement>> createMap() {

        return new HashMap<>();
    }

    @Override
    protected List<T_ValueElement> createValueCollection() {

        return new ArrayList<>();
    }

    @Override
    protected List<T_ValueElement> createValueCollection(Collection<T_ValueElement> original) {

        // Copies the original into a new list, so later changes to the argument do not reach the
        // map.
        return new ArrayList<>(original);
    }

    @Override
    protected List<T_ValueElement> createEmptyValueCollection() {

        return Collections.emptyList();
    }

    @Override
    protected List<T_ValueElement> createUnmodifiableValueCollection(List<T_ValueElement> valueCollection) {

        return Collections.unmodifiableList(valueCollection);
    }
}
