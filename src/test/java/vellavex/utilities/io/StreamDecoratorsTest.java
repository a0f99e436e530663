/*
 * Exercises the stream decorators on small inputs. Covers ByteBuffer and lockable input, a chunk
 * view of a longer stream, and read timing and delays counted per byte. Also covers a discarding
 * output and a nested object output. The timing bounds sit a little below the expected sleeps to
 * allow for timer granularity.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/** The stream decorators. */
class StreamDecoratorsTest {

	@Test
	void byteBufferAndLockableStreams() throws IOException {
		// The value 200 is stored as a negative signed byte.
		ByteBuffer buffer = ByteBuffer.wrap(new byte[] { 1, 2, (byte) 200 });
		assertEquals(1, new ByteBufferInputStream(buffer).read());
		// A second stream over the same buffer starts at 2, so reading moves the shared buffer's
		// position.
		assertArrayEquals(new byte[] { 2, (byte) 200 }, new ByteBufferInputStream(buffer).readAllBytes());
		// read() returns 200, the unsigned value, not -56.
		assertEquals(200, new ByteBufferInputStream(ByteBuffer.wrap(new byte[] { (byte) 200 })).read());

		LockableInputStream locked = new LockableInputStream(new ByteArrayInputStream(new byte[] { 7 }));
		// The stream starts locked: reads throw until unlock is called.
		assertThrows(IOException.class, locked::read);
		locked.unlock();
		assertEquals(7, locked.read());
	}

	@Test
	void dataChunkStreamDeliversOnlyItsChunk() throws IOException {
		ByteArrayInputStream decorated = new ByteArrayInputStream(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		// The chunk covers only the first 5 of the 10 bytes.
		DataChunkInputStream chunk = new DataChunkInputStream(decorated, 5, new NullProgressMonitor());
		assertEquals(0, chunk.read());
		assertEquals(2, chunk.read(new byte[2], 0, 2));
		chunk.close();
		assertEquals(-1, chunk.read());
		// Closing after three bytes consumed the chunk's remaining bytes 3 and 4, leaving the
		// decorated stream at 5.
		assertEquals(5, decorated.read());

		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		// A cancelled monitor makes the bulk read throw rather than return data.
		assertThrows(IOException.class, () -> new DataChunkInputStream(decorated, 3, cancelled).read(new byte[3], 0, 3));
	}

	@Test
	void timingStreamsMeasureAndDelay() throws IOException {
		InputStream slow = new InputStream() {
			@Override
			public int read() throws IOException {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 1;
			}
		};
		ChronometryInputStream timed = new ChronometryInputStream(slow);
		assertEquals(1, timed.read());
		// Allows at least 15 ms for the 20 ms sleep.
		assertTrue(timed.getElapsedTime() >= 15, "elapsed " + timed.getElapsedTime());

		// the fourth byte passes the count of 2 and waits 30 ms
		ControllableInputStream controlled = new ControllableInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4 }));
		controlled.setReadDelay(30, 2);
		long start = System.nanoTime();
		for (int i = 1; i <= 4; i++) {
			assertEquals(i, controlled.read());
		}
		assertTrue(System.nanoTime() - start >= 25_000_000L);
	}

	@Test
	void controllableStreamCountsBulkReadsOnce() throws IOException {
		// 90 bytes read in bulk stay within the count of 100, so nothing sleeps; a sleep would last
		// 10 s
		ControllableInputStream controlled = new ControllableInputStream(new ByteArrayInputStream(new byte[200]));
		controlled.setReadDelay(10_000, 100);
		long start = System.nanoTime();
		// 60 plus 30 makes 90 bytes, within the count of 100.
		controlled.read(new byte[60]);
		controlled.read(new byte[30], 0, 30);
		// The 5 s bound lies far below one 10 s sleep, so any sleep would fail the check.
		assertTrue(System.nanoTime() - start < 5_000_000_000L);

		// the next 20 bytes pass the count and wait 50 ms
		controlled.setReadDelay(50, 100);
		start = System.nanoTime();
		// All 20 bytes come back in one read despite the wait.
		assertEquals(20, controlled.read(new byte[20]));
		assertTrue(System.nanoTime() - start >= 45_000_000L);
	}

	@Test
	void controllableStreamWithCountZeroAndClose() throws IOException {
		// a count of 0 waits the delay per byte, as single-byte reads do: 3 bytes wait 30 ms
		boolean[] closed = { false };
		// The subclass records whether close reaches the decorated stream.
		ControllableInputStream controlled = new ControllableInputStream(new ByteArrayInputStream(new byte[3]) {
			@Override
			public void close() {
				closed[0] = true;
			}
		});
		controlled.setReadDelay(10, 0);
		long start = System.nanoTime();
		assertEquals(2, controlled.read(new byte[2]));
		assertEquals(1, controlled.read(new byte[1], 0, 1));
		// Two reads of 2 and 1 bytes at 10 ms each give 30 ms; the bound is 25 ms.
		assertTrue(System.nanoTime() - start >= 25_000_000L);

		controlled.close();
		assertTrue(closed[0]);
	}

	@Test
	void outputDecorators() throws Exception {
		// The discarding stream still accepts all 3 bytes, so copy reports 3.
		assertEquals(3, IOUtils.copy(new ByteArrayInputStream(new byte[3]), new DummyOutputStream()));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The ObjectOutputStream is built by the given factory on bytes, and the calls go through
		// to it.
		try (NestedObjectOutput<ObjectOutputStream> out = new NestedObjectOutput<>(ObjectOutputStream::new, bytes)) {
			out.writeObject("text");
			out.writeInt(5);
		}
		// A plain ObjectInputStream reads the result back, so closing produced a complete standard
		// serialization stream.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertEquals("text", in.readObject());
			assertEquals(5, in.readInt());
		}
	}
}
