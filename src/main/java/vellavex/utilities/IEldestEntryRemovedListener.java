package vellavex.utilities;

/**
 * Listener is notified, when the configured {@link java.util.LinkedHashMap} or {@link java.util.Map} removes it's eldest entry.
 * 
 * see {@link vellavex.utilities.LRUCache}, {@link LRUCache#addRemoveEldestEntryListener(IEldestEntryRemovedListener)}
 * 
 *
 * @param <K> key type
 * @param <V> value type
 */
public interface IEldestEntryRemovedListener<K, V> {
  /**
   * Notifier method, called in the moment, the older entry is removed.
   * 
   * @param key of the removed value
   * @param value object just removed
   */
  void removedEldest(K key, V value);
}
