/*
 * Checks the copy and compare helpers of IOUtils on pseudo-random data. Covers a file copy with
 * its byte count, and comparisons of equal, changed and shorter streams. Also covers a copy
 * bounded by length, a copy under an already cancelled monitor, copyStream, and decoding a UTF-8
 * stream to a string.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOUtilsTest {

	/**
	 * Seeding Random with the size gives the same bytes for a given size on every run.
	 */
	private static byte[] data(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	@Test
	void copiesFileAndComparesStreams(@TempDir Path tmp) throws Exception {
		byte[] data = data(20000);
		File in = Files.write(tmp.resolve("in.bin"), data).toFile();
		File out = tmp.resolve("out.bin").toFile();
		// The returned count equals the file length of 20000 bytes.
		assertEquals(20000, IOUtils.copy(in, out, null));
		assertTrue(IOUtils.compareInputStreams(new FileInputStream(in), new FileInputStream(out)));

		byte[] changed = data.clone();
		// Only the last byte differs, so compare must read to the very end.
		changed[19999]++;
		assertFalse(IOUtils.compareInputStreams(new ByteArrayInputStream(data), new ByteArrayInputStream(changed)));
		// A stream one byte shorter must also compare unequal; matching as a prefix is not enough.
		assertFalse(IOUtils.compareInputStreams(new ByteArrayInputStream(data), new ByteArrayInputStream(Arrays.copyOf(data, 19999))));
	}

	@Test
	void boundedCancelledAndChannelCopies() throws Exception {
		byte[] data = data(20000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream source = new ByteArrayInputStream(data);
		// Copying stops at the given length of 10000 bytes.
		assertEquals(10000, IOUtils.copy(source, out, 10000));
		assertArrayEquals(Arrays.copyOf(data, 10000), out.toByteArray());
		// the bytes past the length stay in the stream
		assertEquals(10000, source.available());

		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		out.reset();
		// With the monitor cancelled before the call, copy returns -1 and writes nothing.
		assertEquals(-1, IOUtils.copy(new ByteArrayInputStream(data), out, false, false, cancelled));
		assertEquals(0, out.size());

		out.reset();
		IOUtils.copyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
		// ü and ß are multi-byte in UTF-8, so the charset argument must actually be used for
		// decoding.
		assertEquals("Grüße", IOUtils.convertStreamToString(new ByteArrayInputStream("Grüße".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
	}
}
