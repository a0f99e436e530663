/*
 * Checks disk-backed caches that keep each entry as a file and evict by an EvictionOrder once
 * total bytes pass a limit. Entries are written through CacheWriterOutputStream and exist only
 * after commit; reads return an InputStream. The persisted variant keeps an index file so a
 * reopened cache finds earlier entries, and DiskLruCache wraps it with typed values. File counts
 * show that entries and their files stay in step.
 */
package vellavex.utilities.caching;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinaryDiskLruCacheTest {

	/**
	 * JUnit injects a fresh directory for each test.
	 */
	@TempDir
	Path _dir;

	/** Past its size the cache evicts the least recently read entry. */
	@Test
	void evictsLeastRecentlyUsed() throws IOException {
		List<String> evicted = new ArrayList<>();
		// The limit is 10 bytes and each value is four bytes. a and b total 8, and storing c would
		// reach 12, so one entry must go. Reading a makes it more recent than b, so b is evicted
		// and the listener is told.
		BinaryDiskLruCache<String> cache = new BinaryDiskLruCache<>(_dir, 10, EvictionOrder.lastRecentlyRead(), new ICacheListener<String>() {
			@Override
			public void onEntryEvicted(String key) {
				evicted.add(key);
			}
		});
		put(cache, "a", "1111");
		put(cache, "b", "2222");
		try (InputStream in = cache.read("a")) {
			assertArrayEquals("1111".getBytes(), in.readAllBytes());
		}
		put(cache, "c", "3333");

		assertEquals(List.of("b"), evicted);
		assertEquals(List.of("a", "c"), cache.getCurrentlyCachedKeys());
		// Size is counted in bytes: a and c at four bytes each.
		assertEquals(8, cache.getCurrentSize());
		assertNull(cache.read("b"));
		assertEquals(2, countFiles());
	}

	/** A persisted cache, used through DiskLruCache, finds its entries after reopening. */
	@Test
	void persistedCacheFindsEntriesAfterReopening() throws IOException {
		DiskLruCache<String, String> cache = new DiskLruCache<>(String.class,
				new PersistedBinaryDiskLruCache<>(String.class, _dir, 1000, EvictionOrder.lastRecentlyStored(), new ICacheListener<String>() {}));
		// computeIfAbsent computes and stores the value on a miss and returns the stored value on
		// a hit.
		assertEquals("value of k", cache.computeIfAbsent("k", key -> "value of " + key));

		AtomicInteger computed = new AtomicInteger();
		DiskLruCache<String, String> reopened = new DiskLruCache<>(String.class,
				new PersistedBinaryDiskLruCache<>(String.class, _dir, 1000, EvictionOrder.lastRecentlyStored(), new ICacheListener<String>() {}));
		assertTrue(reopened.contains("k"));
		// The reopened instance over the same directory finds the value, so the compute function
		// must never run.
		assertEquals("value of k", reopened.computeIfAbsent("k", key -> "computed " + computed.incrementAndGet()));
		assertEquals(0, computed.get());
	}

	@Test
	void entryFileRules() throws IOException {
		// The limit is 5 bytes, and eviction follows store order.
		BinaryDiskLruCache<String> cache = new BinaryDiskLruCache<>(_dir, 5, EvictionOrder.lastRecentlyStored());
		// not committed: the temporary file is discarded
		try (CacheWriterOutputStream out = cache.store("x")) {
			out.write(1);
		}
		assertFalse(cache.contains("x"));
		assertEquals(0, countFiles());
		// an evicted entry keeps its file while a reader is open
		put(cache, "a", "1111");
		InputStream reader = cache.read("a");
		// Storing b brings the total to 8, over the limit of 5, so a is evicted. Its file survives
		// because the reader is still open, giving 2 files.
		put(cache, "b", "2222");
		assertFalse(cache.contains("a"));
		assertEquals(2, countFiles());
		assertArrayEquals("1111".getBytes(), reader.readAllBytes());
		reader.close();
		// Closing the last reader deletes the evicted entry's file.
		assertEquals(1, countFiles());
		// the new entry is kept even when it alone is oversized
		put(cache, "big", "123456");
		assertEquals(List.of("big"), cache.getCurrentlyCachedKeys());

		// a persisted key the listener rejects is dropped with its file
		Files.createDirectories(_dir.resolve("p"));
		PersistedBinaryDiskLruCache<String> persisted = new PersistedBinaryDiskLruCache<>(String.class, _dir.resolve("p"), 100,
				EvictionOrder.lastRecentlyStored(), new ICacheListener<String>() {});
		put(persisted, "keep", "1");
		put(persisted, "drop", "2");
		// On reopening, each indexed key goes through validateDeserializedKey. Returning false
		// drops the entry and deletes its file.
		PersistedBinaryDiskLruCache<String> reopened = new PersistedBinaryDiskLruCache<>(String.class, _dir.resolve("p"), 100,
				EvictionOrder.lastRecentlyStored(), new ICacheListener<String>() {
					@Override
					public boolean validateDeserializedKey(String key, long size) {
						return key.equals("keep");
					}
				});
		assertEquals(List.of("keep"), reopened.getCurrentlyCachedKeys());
		try (var files = Files.list(_dir.resolve("p"))) {
			assertEquals(2, files.count()); // index.ser and the kept entry
		}
	}

	/**
	 * Without commit the entry would be discarded on close, as the first step of entryFileRules
	 * shows.
	 */
	private static void put(BinaryDiskLruCache<String> cache, String key, String content) throws IOException {
		try (CacheWriterOutputStream out = cache.store(key)) {
			out.write(content.getBytes());
			out.commit();
		}
	}

	/**
	 * Counts regular files only, so the subdirectory p created later is not counted.
	 */
	private long countFiles() throws IOException {
		try (var files = Files.list(_dir)) {
			return files.filter(Files::isRegularFile).count();
		}
	}
}
