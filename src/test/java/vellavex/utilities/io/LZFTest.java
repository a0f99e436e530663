/*
 * Compresses 105000 bytes of repeated text through LZF.compress, which returns a stream. Checks
 * that the result shrinks below a tenth and decodes back with the library's LZFDecoder.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.ning.compress.lzf.LZFDecoder;

class LZFTest {

	@Test
	void compressedStreamDecodesToInput() throws IOException {
		byte[] data = "all work and no play ".repeat(5000).getBytes(StandardCharsets.US_ASCII);
		byte[] compressed;
		try (InputStream in = LZF.compress(new ByteArrayInputStream(data))) {
			compressed = in.readAllBytes();
		}
		// The compressed data must stay below 10500 bytes.
		assertTrue(compressed.length < data.length / 10, "compressed " + compressed.length);
		assertArrayEquals(data, LZFDecoder.decode(compressed));
	}
}
