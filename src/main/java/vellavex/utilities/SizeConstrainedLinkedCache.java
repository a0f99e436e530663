package vellavex.utilities;

import vellavex.utilities.concurrent.GlobalTimerExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Cache bounded by the total of sizeCalculator over all values. When space is needed, entries go
 * in insertion order, oldest first, and any entry unused for maximumLifeSpan milliseconds is
 * removed by a timer.
 */
public class SizeConstrainedLinkedCache<K, V>
{
   public SizeConstrainedLinkedCache(Function<V, Long> sizeCalculator, long maximumBytes)
   {
      this(sizeCalculator, maximumBytes, DEFAULT_MINIMUM_CACHED_OBJECTS);
   }

   public SizeConstrainedLinkedCache(Function<V, Long> sizeCalculator, long maximumBytes, int minimumCachedObjects)
   {
      this(sizeCalculator, maximumBytes, minimumCachedObjects, DEFAULT_MAXIMUM_LIFE_SPAN);
   }

   public SizeConstrainedLinkedCache(Function<V, Long> sizeCalculator, long maximumBytes, int minimumCachedObjects, long maximumLifeSpan)
   {
      Objects.requireNonNull(sizeCalculator);

      _sizeCalculator = sizeCalculator;
      _maximumBytes = maximumBytes;
      _minimumCachedObjects = minimumCachedObjects;
      // The age check runs every tenth of the life span, e.g. the default 3,600,000 ms gives a
      // check every 360,000 ms. The life span must be at least 10 ms so the delay is positive for
      // scheduleWithFixedDelay.
      _maximumLifeSpan = maximumLifeSpan;

      // schedule check for maximum age of an object in cache.
      GlobalTimerExecutor.getExecutor().scheduleWithFixedDelay(() -> clearOldEntries(), _maximumLifeSpan / 10, _maximumLifeSpan / 10,
         TimeUnit.MILLISECONDS);
   }

   public synchronized V put(K key, V value)
   {
      Long calculatedSize = _sizeCalculator.apply(value);

      // Each value may take at most maximumBytes / minimumCachedObjects, e.g. 1,000,000 / 10 =
      // 100,000, so that many largest values still fit. minimumCachedObjects must not be 0. A
      // rejected value leaves any existing entry for the key in place.
      if (calculatedSize < 0 || calculatedSize > _maximumBytes / _minimumCachedObjects)
      {
         return null; // do not add this object to the cache, as it can never obey the size requirements
      }

      // LinkedHashMap iterates in insertion order, and get does not change it, so the oldest
      // inserted entries are removed first.
      Iterator<Map.Entry<K, V>> iterator = _underlyingCache.entrySet().iterator();

      // now remove old cache entries until free place for the new entry is left.
      while (_sizeInBytes + calculatedSize > _maximumBytes && iterator.hasNext())
      {
         Map.Entry<K, V> currentValue = iterator.next();
         removeEntry(iterator, currentValue);
      }

      // now add the new entry and update the size information.
      _sizeInBytes += calculatedSize;

      _timeAliveMap.put(key, System.currentTimeMillis());
      // Replacing an existing key keeps its original position in the eviction order.
      V previousValue = _underlyingCache.put(key, value);

      // If eviction already removed this key, previousValue is null and nothing is subtracted
      // twice.
      if (previousValue != null)
      // a replaced entry no longer occupies space in the cache.
      {
         // sizeCalculator must return the same size for a value each time, or _sizeInBytes drifts
         // from the real total.
         _sizeInBytes -= _sizeCalculator.apply(previousValue);
      } // if

      return previousValue;
   }

   public synchronized V get(K key)
   {
      V result = _underlyingCache.get(key);

      // A hit resets only the age; the eviction order stays unchanged.
      if (result != null)
      // check whether object is in cache.
      {
         _timeAliveMap.put(key, System.currentTimeMillis()); // object is still in cache, so reset its age.
      } // if

      return result;
   }

   /**
    * Runs on the timer thread; synchronized so it never interleaves with put or get.
    */
   private synchronized void clearOldEntries()
   {
      Iterator<Map.Entry<K, V>> iterator = _underlyingCache.entrySet().iterator();

      // remove all cache entries that exceeded the maximum life span.
      while (iterator.hasNext())
      {
         Map.Entry<K, V> nextEntry = iterator.next();
         Long timeAlive = _timeAliveMap.get(nextEntry.getKey());

         // Every key in _underlyingCache has a time entry, because put writes both maps and
         // removeEntry removes from both.
         if (System.currentTimeMillis() - timeAlive >= _maximumLifeSpan)
         // old enough to remove?
         {
            removeEntry(iterator, nextEntry);
         } // if
      } // while
   }

   /**
    * The caller must hold the lock, and currentValue must be the entry the iterator returned last.
    */
   private void removeEntry(Iterator<Map.Entry<K, V>> iterator, Map.Entry<K, V> currentValue)
   {
      _sizeInBytes -= _sizeCalculator.apply(currentValue.getValue());

      // remove the old entry that needs to be removed now.
      _timeAliveMap.remove(currentValue.getKey());
      iterator.remove();
   }

   /**
    * 1,000 * 60 * 60 ms = one hour.
    */
   private static final long DEFAULT_MAXIMUM_LIFE_SPAN = 1_000 * 60 * 60;
   private static final int DEFAULT_MINIMUM_CACHED_OBJECTS = 10;

   /** Size currently used by the cache. */
   private long _sizeInBytes = 0;

   /** Maximum bytes of the cache until an entry is removed. */
   private long _maximumBytes = 0;

   /** Minimum time after which an entry should be removed if not used in this time. */
   private long _maximumLifeSpan;

   /** Minimum count of objects that shall exist in the cache even when they extend the maximum size of the cache. */
   private int _minimumCachedObjects;

   /** Function to check the size of an object. */
   private Function<V, Long> _sizeCalculator = null;

   /** Underlying cache for the objects that are stored in the cache. */
   private Map<K, V> _underlyingCache = new LinkedHashMap<>();

   /** This map provides the information how old an entry in the cache is. {@link Long} value is the time when the {@link K} key was created or used, or replaced in the cache. */
   private Map<K, Long> _timeAliveMap = new HashMap<>();
}
