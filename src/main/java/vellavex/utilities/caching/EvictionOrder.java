package vellavex.utilities.caching;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Defines the order in which cached entries are evicted.
 * 
 * @param <K> type of the keys of the map underlying the cache
 */
public abstract class EvictionOrder<K> {

    /**
     * A private constructor limits the orders to the factories in this class.
     */
    private EvictionOrder() {
    }

    /**
     * Create eviction order preferring last-recently read entries.
     * 
     * @param <K> type of the keys of the map underlying the cache
     * @return the eviction order
     */
    public static <K> EvictionOrder<K> lastRecentlyRead() {
        return new EvictionOrder<K>() {
            @Override
            public <V> Map<K, V> createOrderedMap() {
                // Access order: every get or put moves the key to the end, so iteration starts at
                // the least recently read entry.
                return new LinkedHashMap<>(16, 0.75f, true);
            }
        };
    }

    /**
     * Create eviction order preferring last-recently stored entries.
     * 
     * @param <K> type of the keys of the map underlying the cache
     * @return the eviction order
     */
    public static <K> EvictionOrder<K> lastRecentlyStored() {
        return new EvictionOrder<K>() {
            @Override
            public <V> Map<K, V> createOrderedMap() {
                // Insertion order: re-storing an existing key keeps its original position, so the
                // key is evicted no later for being replaced.
                return new LinkedHashMap<>();
            }
        };
    }

    /**
     * Create eviction order preferring entries with lowest order.
     * 
     * @param <K> type of the keys of the map underlying the cache
     * @param comparator used to order the keys
     * @return the eviction order
     */
    public static <K> EvictionOrder<K> orderedBy(Comparator<? super K> comparator) {
        return new EvictionOrder<K>() {
            @Override
            public <V> Map<K, V> createOrderedMap() {
                // Lowest keys are evicted first, and reads never reorder them. Keys that the
                // comparator deems equal share one entry.
                return new TreeMap<>(comparator);
            }
        };
    }

    /**
     * Create ordered map.
     * 
     * @param <V> type of the values of the map
     * @return the ordered map
     */
    public abstract <V> Map<K, V> createOrderedMap();
}
