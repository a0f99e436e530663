package vellavex.utilities;

/**
 * A simple cache for a single type {@link T}. And it uses {@link String}s for the key.
 *
 * @param <T> - type which is used for caching (value of cache).
 */
public class SimpleCache<T>
   extends SimpleCacheKeyValue<String, T>
{
   /**
    * Creates an object of this class.
    * @param count number of elements to have in cache.
    */
   public SimpleCache(int count)
   {
      // Capacity is passed unchanged; the no-argument constructor gets the base default of 1000.
      super(count);
   }

   /**
    * Creates an object of this class with a default cache size of 1000 elements.
    */
   public SimpleCache()
   {
   }
}
