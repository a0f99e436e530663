/*
 * Tests a pair of chunked streams. OutputStreamWithErrorStatus frames each write as a chunk and
 * can end the stream with an error code. InputStreamWithErrorStatus returns the chunk data and
 * throws ErrorStatusIOException carrying that code when it reaches the error. The tests read with
 * buffers smaller than a chunk, from a chunk cut short, and from input too short for a chunk, and
 * they check which writes the output side refuses.
 */
package vellavex.utilities.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class InputStreamWithErrorStatusTest {

	@Test
	void chunksCarryDataThenErrorCode() throws IOException {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		try (OutputStreamWithErrorStatus out = new OutputStreamWithErrorStatus(wire)) {
			out.write("hello ".getBytes(StandardCharsets.US_ASCII));
			out.write("world".getBytes(StandardCharsets.US_ASCII));
			// StreamUtils strips the framing from what has been written so far, giving the plain
			// payload before the error is added.
			assertEquals("hello world", new String(StreamUtils.getStreamContentWithoutChunks(wire.toByteArray()), StandardCharsets.US_ASCII));
			out.writeErrorIntoStream(new ErrorStatusIOException(42));
		}
		// a buffer smaller than the chunks makes the reader refill within and across chunks
		try (InputStreamWithErrorStatus in = new InputStreamWithErrorStatus(new ByteArrayInputStream(wire.toByteArray()), 4)) {
			byte[] text = new byte[11];
			// One read fills all 11 bytes, although the internal buffer holds 4 bytes and the data
			// spans two chunks.
			assertEquals(11, in.read(text));
			assertEquals("hello world", new String(text, StandardCharsets.US_ASCII));
			// The read after the data throws the written code 42 instead of returning -1.
			assertEquals(42, assertThrows(ErrorStatusIOException.class, in::read).getErrorCode());
		}
	}

	@Test
	void bytesBeforeAnErrorAreReturnedThenTheNextReadThrows() throws IOException {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		try (OutputStreamWithErrorStatus out = new OutputStreamWithErrorStatus(wire)) {
			out.write("abc".getBytes(StandardCharsets.US_ASCII));
			out.write("defgh".getBytes(StandardCharsets.US_ASCII));
			out.writeErrorIntoStream(new ErrorStatusIOException(7));
		}
		try (InputStreamWithErrorStatus in = new InputStreamWithErrorStatus(new ByteArrayInputStream(wire.toByteArray()))) {
			byte[] text = new byte[64];
			// A read stops at the error: the 8 bytes of both chunks come back first, and only the
			// next call throws code 7.
			assertEquals(8, in.read(text));
			assertEquals("abcdefgh", new String(text, 0, 8, StandardCharsets.US_ASCII));
			assertEquals(7, assertThrows(ErrorStatusIOException.class, () -> in.read(text)).getErrorCode());
		}
	}

	@Test
	void bytesOfAChunkCutShortAreStillRead() throws IOException {
		// the chunk announces 8 bytes, only 5 arrive
		byte[] wire = { 0, 0, 0, 8, 'a', 'b', 'c', 'd', 'e' };
		// Once the short chunk is drained, the end of input reads as -1 rather than as an
		// incomplete-chunk error, both with the 4-byte buffer and with single-byte reads.
		try (InputStreamWithErrorStatus in = new InputStreamWithErrorStatus(new ByteArrayInputStream(wire), 4)) {
			byte[] text = new byte[64];
			assertEquals(5, in.read(text));
			assertEquals("abcde", new String(text, 0, 5, StandardCharsets.US_ASCII));
			assertEquals(-1, in.read(text));
		}
		try (InputStreamWithErrorStatus in = new InputStreamWithErrorStatus(new ByteArrayInputStream(wire))) {
			StringBuilder text = new StringBuilder();
			for (int b; (b = in.read()) != -1;) {
				text.append((char) b);
			}
			assertEquals("abcde", text.toString());
		}
	}

	@Test
	void malformedChunksAndWritesAreRejected() throws IOException {
		try (InputStreamWithErrorStatus in = new InputStreamWithErrorStatus(new ByteArrayInputStream(new byte[] { 0, 0 }))) {
			// Two bytes are too few for a chunk, and the message reports how many bytes arrived.
			assertTrue(assertThrows(IOException.class, in::read).getMessage().startsWith("Incomplete chunk detected. Only 2 byte"));
		}
		try (OutputStreamWithErrorStatus out = new OutputStreamWithErrorStatus(new ByteArrayOutputStream())) {
			// Single-byte writes are unsupported, and an empty array or an error code of 0 is
			// rejected.
			assertThrows(UnsupportedOperationException.class, () -> out.write(1));
			assertThrows(IllegalArgumentException.class, () -> out.write(new byte[0]));
			assertThrows(IllegalArgumentException.class, () -> out.writeErrorIntoStream(new ErrorStatusIOException(0)));
		}
	}
}
