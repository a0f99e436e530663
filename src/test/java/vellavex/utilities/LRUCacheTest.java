/*
 * Tests three caches. LRUCache evicts the least recently accessed entry beyond its capacity and
 * tells registered listeners, including after a serialization round trip. SimpleCache holds a
 * fixed number of entries. SizeConstrainedLinkedCache limits the total weight computed by a given
 * function and can drop unused entries on a timer.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import vellavex.utilities.io.IOUtils;

class LRUCacheTest
{
	@Test
	void lruCacheEvictsLeastRecentlyUsedAndNotifies()
	{
		LRUCache<String, Integer> cache = new LRUCache<>(2);
		List<String> evicted = new ArrayList<>();
		cache.addRemoveEldestEntryListener((key, value) -> evicted.add(key + "=" + value));
		cache.put("a", 1);
		cache.put("b", 2);
		// Reading "a" makes it the most recent, so adding "c" evicts "b".
		cache.get("a");
		cache.put("c", 3);
		assertEquals(Arrays.asList("b=2"), evicted);
		// keySet runs from the least to the most recently used key.
		assertEquals(Arrays.asList("a", "c"), new ArrayList<>(cache.keySet()));

		SimpleCache<Integer> simpleCache = new SimpleCache<>(1);
		simpleCache.put("x", 1);
		// addValueToCache counts against the same capacity of 1, so "x" is gone.
		simpleCache.addValueToCache("y", 2);
		assertFalse(simpleCache.containsKey("x"));
		assertEquals(2, simpleCache.get("y"));
	}

	@Test
	void lruCacheWorksAfterDeserialization() throws Exception
	{
		LRUCache<String, Integer> cache = new LRUCache<>(2);
		cache.put("a", 1);
		cache.put("b", 2);
		// The copy is rebuilt from serialized bytes, and the listener is added only afterwards, so
		// eviction and the capacity of 2 must survive deserialization.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(IOUtils.serialize(cache)));
		@SuppressWarnings("unchecked")
		LRUCache<String, Integer> copy = (LRUCache<String, Integer>) in.readObject();
		List<String> evicted = new ArrayList<>();
		copy.addRemoveEldestEntryListener((key, value) -> evicted.add(key));
		copy.put("c", 3);
		assertEquals(Arrays.asList("b", "c"), new ArrayList<>(copy.keySet()));
		assertEquals(Arrays.asList("a"), evicted);
	}

	@Test
	void sizeConstrainedCacheEvictsBySize()
	{
		// The weight is the string length, with 10 in total and at least 2 objects; three
		// 4-character strings weigh 12, so one must go.
		SizeConstrainedLinkedCache<String, String> cache = new SizeConstrainedLinkedCache<>(value -> (long) value.length(), 10, 2);
		assertNull(cache.put("a", "1234"));
		cache.put("b", "1234");
		cache.get("a");
		cache.put("c", "1234");
		// insertion order decides: "a" goes first although it was read last
		assertNull(cache.get("a"));
		assertEquals("1234", cache.get("b"));
		assertEquals("1234", cache.get("c"));
		// larger than maximumBytes / minimumCachedObjects: never cached
		assertNull(cache.put("d", "123456"));
		assertNull(cache.get("d"));
		// Replacing returns the old value and lowers the weight of "b" from 4 to 2.
		assertEquals("1234", cache.put("b", "12"));
		assertEquals("12", cache.get("b"));
	}

	@Test
	void sizeConstrainedCacheExpiresEntriesOnTimer() throws InterruptedException
	{
		// Every value weighs 1, so only the idle limit of 50 can remove "a".
		SizeConstrainedLinkedCache<String, String> cache = new SizeConstrainedLinkedCache<>(value -> 1L, 100, 10, 50);
		cache.put("a", "value");
		assertEquals("value", cache.get("a"));
		// the timer checks every 5 ms and removes entries unused for 50 ms
		Thread.sleep(500);
		assertNull(cache.get("a"));
	}
}
