package vellavex.utilities.caching;

/**
 * Listener interface for events of the disk cache.
 * 
 * All event handlers have empty default implementations, so cache listeners can choose to
 * override only the handlers they are interested in.
 * 
 * @param <K> key type of the underlying disk cache
 */
public interface ICacheListener<K> {

    /**
     * Invoked when an oversized entry has been added to the cache.
     * 
     * @param key
     *            key of the entry
     * @param size
     *            size of the entry
     */
    default void onOversizedEntryAdded(K key, long size) {
    }

    /**
     * Validates that deserialized key/value entries are still valid.
     * 
     * @param key
     *            key of the entry
     * @param size
     *            size of the entry
     * @return {@code true} to keep the entry or {@code false} to remove it
     */
    default boolean validateDeserializedKey(K key, long size) {
        // Keeping every entry is the default. Other handlers are called by the cache while it
        // holds its lock, after the index has already changed.
        return true;
    }

    /**
     * Invoked when a value has been evicted from the cache.
     * 
     * @param key
     *            key of the entry
     */
    default void onEntryEvicted(K key) {
    }

    /**
     * Invoked when a new entry has been added to the cache.
     * 
     * @param key
     *            key of the entry
     * @param size
     *            size of the entry
     */
    default void onEntryAdded(K key, long size) {
    }

}
