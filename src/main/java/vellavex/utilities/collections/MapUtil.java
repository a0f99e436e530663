/*
 * Static helpers for maps whose values are collections; the class cannot be instantiated.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Map;
import java.util.function.Supplier;

public class MapUtil {

    private MapUtil() {

    }

    /**
     * Appends each source collection to the target collection under the same key, calling the
     * supplier only for keys the target lacks; existing target elements are kept.
     */
    public static <K, V, C extends Collection<? super V>> void addAll(
        Map<? extends K, ? extends Collection<? extends V>> source,
        Map<K, C> target,
        Supplier<? extends C> targetCollectionSupplier) {

        for (final Map.Entry<? extends K, ? extends Collection<? extends V>> entry : source.entrySet()) {
            target.computeIfAbsent(
                entry.getKey(),
                k -> targetCollectionSupplier.get()
            ).addAll(entry.getValue());
        }
    }
}
