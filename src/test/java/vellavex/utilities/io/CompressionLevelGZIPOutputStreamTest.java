/*
 * Writes the same repetitive text once at best compression and once with the level set to none. It
 * checks that the output size follows the level while both outputs unzip to the input.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

class CompressionLevelGZIPOutputStreamTest {

	/**
	 * Uses the JDK gzip reader, so both outputs must be standard gzip.
	 */
	private static byte[] unzip(byte[] gzip) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
			return in.readAllBytes();
		}
	}

	@Test
	void levelChangesSizeButNotContent() throws IOException {
		// 21 characters repeated 500 times give 10500 bytes.
		byte[] data = "all work and no play ".repeat(500).getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream best = new ByteArrayOutputStream();
		try (CompressionLevelGZIPOutputStream out = new CompressionLevelGZIPOutputStream(best, 512, Deflater.BEST_COMPRESSION, false)) {
			out.write(data);
		}
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		try (CompressionLevelGZIPOutputStream out = new CompressionLevelGZIPOutputStream(stored)) {
			// The level is changed after construction but before any data is written.
			out.setLevel(Deflater.NO_COMPRESSION);
			out.write(data);
		}
		// Best compression must come out below 1050 bytes.
		assertTrue(best.size() < data.length / 10, "compressed " + best.size());
		// Stored output exceeds 10500 bytes because gzip header, trailer and stored-block framing
		// are added to the raw data.
		assertTrue(stored.size() > data.length, "stored " + stored.size());
		assertArrayEquals(data, unzip(best.toByteArray()));
		assertArrayEquals(data, unzip(stored.toByteArray()));
	}
}
