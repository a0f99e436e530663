package vellavex.utilities;

/**
 * Simple cache support.
 * @param <Key> - type for the key of the cache.
 * @param <Value> - type of objects which are stored in cache.
 */
public class SimpleCacheKeyValue<Key, Value>
{
   /**
    * Creates an object of this class.
    * @param capacity defines the capacity of {@link #_cache}.
    */
   public SimpleCacheKeyValue(int capacity)
   {
      // Each instance owns its LRUCache, and every access goes through the synchronized methods
      // below, which lock this instance.
      _cache = new LRUCache<Key, Value>(capacity);
   }

   /**
    * Creates an object of this class with a capacity of 1000 (default capacity).
    */
   public SimpleCacheKeyValue()
   {
      this(1000);
   }

   /**
    * This method is equivalent to {@link #addValueToCache(Key, Value)}.
    * @param key - key of the value to add.
    * @param objToAdd - value to add for <code>key</code>.
    */
   public synchronized void put(Key key, Value objToAdd)
   {
      // Calls another synchronized method on the same monitor; Java monitors are reentrant, so
      // this does not block.
      addValueToCache(key, objToAdd);
   }

   /**
    * Add object <code>objToAdd</code> for key <code>key</code> to cache.
    * @param key - key of the value to add.
    * @param objToAdd - value to add for <code>key</code>.
    */
   public synchronized void addValueToCache(Key key, Value objToAdd)
   {
      _cache.put(key, objToAdd);
   }

   /**
    * Get the value for the key <code>key</code> from cache.
    * @param key - key of the value which shall be read from cache.
    * @return The cached value for the key.
    */
   public synchronized Value getValueFromCache(Key key)
   {
      // A null result does not tell a missing key from a stored null; use containsKey to tell them
      // apart.
      return _cache.get(key);
   }

   /**
    * This method is equivalent to {@link #getValueFromCache(Key)}.
    * @param key - key of the value which shall be read from cache.
    * @return The cached value for the key.
    */
   public synchronized Value get(Key key)
   {
      return getValueFromCache(key);
   }

   /**
    * Checks whether the cache contains the given key.
    *
    * @param key Key under which the cache should be checked.
    * @return true: The cache contains the key. Otherwise false.
    */
   public synchronized boolean containsKey(Key key)
   {
      return _cache.containsKey(key);
   }

   /**
    * Sets the capacity for the cache to <code>capacity</code>.
    * @param capacity - new capacity of the cache.
    */
   public synchronized void setCapacity(int capacity)
   {
      // The new capacity is applied under the same lock as reads and writes.
      _cache.setCapacity(capacity);
   }

   /** Cache of objects. */
   private LRUCache<Key, Value> _cache;
}
