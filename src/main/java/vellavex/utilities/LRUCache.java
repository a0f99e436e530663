package vellavex.utilities;

import vellavex.utilities.collections.HashSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of a LRU (Least Recently Used) cache.<br>
 * When the cache size specified by <code>_capacity</code> (via constructor) is
 * full, a new entry replaces the least recently added or accessed entry.
 *
 * @param <K> type of keys of the {@link Map}
 * @param <V> type of objects in the map
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
  private static final long serialVersionUID = 5752162283952168599L;
  private int _capacity; // Maximum number of items in the cache.
  
  private transient Set<IEldestEntryRemovedListener<K, V>> _listeners = new HashSet<IEldestEntryRemovedListener<K, V>>();

	/**
	 * Creates a new LRU cache. With a default capacity of 1000 entries. 
	 */
	public LRUCache() { 
		this(1000);
	}
	
	/**
	 * Creates a new LRU cache. 
	 * 
	 * @param initialCapacity maximum capacity for cache
   * @throws IllegalArgumentException if the initial capacity is negative 
	 */
	public LRUCache(int initialCapacity) {
		// The access-order flag makes get() also refresh an entry. Eviction therefore removes the
		// least recently used entry, not the oldest inserted one.
		super( initialCapacity, (float)0.75, true);
		_capacity = initialCapacity; // Maximum number of items in the cache.
	}

	/**
	 * Sets new capacity for the cache, but does not delete cache when updating
   * the capacity.
	 * 
	 * @param newCapacity to set for the cache
	 */
	public void setCapacity( int newCapacity ) {
		// LinkedHashMap evicts at most one entry per insertion. After lowering the capacity, the
		// map shrinks by only one entry per put.
		_capacity = newCapacity;
	}

	@Override
	protected boolean removeEldestEntry( Map.Entry<K,V> eldest ) {
		// LinkedHashMap calls this after every insertion. Returning true removes exactly the given
		// eldest entry.
		final boolean removeEldest = ( size() > _capacity );
    if (removeEldest) {
      // Listeners run before the entry is removed, while it is still in the map.
      _listeners.forEach((listener) -> {
        K key = eldest.getKey();
        V value = eldest.getValue();
        listener.removedEldest(key, value);
      });
    }

		return removeEldest;
	}
	
  /**
   * Adds listener to instance. Listener gets informed, when eldest (most
   * unused) entry is removed
   * 
   * @param listener to add (additionally)
   */
	public void addRemoveEldestEntryListener(IEldestEntryRemovedListener<K, V> listener) {
    _listeners.add(listener);
  }
	
  /**
   * Removes given listener from the listener list.
   * 
   * @param listener to remove
   */
  public void removeRemoveEldestEntryListener(IEldestEntryRemovedListener<K, V> listener) {
    _listeners.remove(listener);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    _listeners = new HashSet<IEldestEntryRemovedListener<K, V>>();
  }
	
}
