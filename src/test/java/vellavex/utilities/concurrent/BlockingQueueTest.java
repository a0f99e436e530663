/*
 * Tests BlockingQueue, which moves ByteBuffer items out of memory into cache files and hands them
 * back in put order. The @BeforeAll step points java.io.tmpdir at a JUnit temp directory while the
 * class loads, so the cache directory lands where cacheFiles can count its files. Both tests end
 * with clear, which removes every cache file.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Spill-to-disk queue with CleanerCompat.
 */
class BlockingQueueTest {

	@TempDir
	static Path _tmp;

	/**
	 * This is the cache directory under the temp dir. It is only known once the class has loaded
	 * with the changed property.
	 */
	private static Path _cacheDir;

	@BeforeAll
	static void putCacheIntoTempDir() throws ClassNotFoundException {
		// the cache directory is fixed from java.io.tmpdir when the class is loaded
		String tmpdir = System.getProperty("java.io.tmpdir");
		// This must be set before the class is loaded, because the cache directory is fixed at
		// that point.
		System.setProperty("java.io.tmpdir", _tmp.toString());
		try {
			// Class.forName initialises the class now, while the property still names the temp
			// directory.
			Class.forName(BlockingQueue.class.getName());
		} finally {
			// The finally block restores the property even if loading fails, so other tests see
			// the usual temp dir.
			System.setProperty("java.io.tmpdir", tmpdir);
		}
		_cacheDir = _tmp.resolve("BlockingQueueCache");
	}

	@Test
	void givesBackSpilledItemsInOrder() throws Exception {
		BlockingQueue queue = new BlockingQueue(false);
		queue.setMaxMemoryAndFileSize(2 * 8192, 10 * 8192);
		for (int i = 0; i < 5; i++) {
			queue.put(ByteBuffer.wrap(("item " + i).getBytes(StandardCharsets.UTF_8)));
		}
		// After five small puts, exactly one cache file exists.
		assertEquals(1, cacheFiles());
		for (int i = 0; i < 5; i++) {
			assertEquals("item " + i, StandardCharsets.UTF_8.decode(queue.poll(1, TimeUnit.SECONDS)).toString());
		}
		// With the queue empty, a timed poll returns null once the wait ends.
		assertNull(queue.poll(10, TimeUnit.MILLISECONDS));
		queue.clear();
		assertEquals(0, cacheFiles());
	}

	@Test
	void fullFileIsReusedOnceItsLastItemIsPolled() throws Exception {
		BlockingQueue queue = new BlockingQueue(false);
		// Putting before any limits are set is refused.
		assertThrows(IllegalArgumentException.class, () -> queue.put(item(0)));
		// no memory entries, and each file takes 8192 bytes before the next one starts
		queue.setMaxMemoryAndFileSize(0, 10 * 8192);
		// A zero file size is refused.
		assertThrows(IllegalArgumentException.class, () -> queue.setMaxMemoryAndFileSize(0, 0));

		// Three 5000-byte items come to 15000 bytes. That is more than one file takes before the
		// next one starts, so they spread over two files.
		for (int i = 1; i <= 3; i++) {
			queue.put(item(i));
		}
		assertEquals(2, cacheFiles());
		assertItem(1, queue.poll(1, TimeUnit.SECONDS));
		assertItem(2, queue.poll(1, TimeUnit.SECONDS));
		// Polling items 1 and 2 frees file space, so items 4 and 5 reuse it and the file count
		// stays at 2.
		queue.put(item(4));
		queue.put(item(5));
		assertEquals(2, cacheFiles());
		for (int i = 3; i <= 5; i++) {
			assertItem(i, queue.poll(1, TimeUnit.SECONDS));
		}
		queue.clear();
		assertEquals(0, cacheFiles());
	}

	private static ByteBuffer item(int value) {
		// Each item is 5000 bytes of one repeated value, and buffer equality compares the
		// remaining bytes. That lets assertItem check which item came back.
		byte[] bytes = new byte[5000];
		Arrays.fill(bytes, (byte) value);
		return ByteBuffer.wrap(bytes);
	}

	private static void assertItem(int value, ByteBuffer buffer) {
		assertEquals(item(value), buffer);
	}

	private static long cacheFiles() throws IOException {
		// Files.list holds the directory open, so try-with-resources closes it after counting.
		try (Stream<Path> files = Files.list(_cacheDir)) {
			return files.count();
		}
	}
}
