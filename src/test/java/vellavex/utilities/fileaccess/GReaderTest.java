/*
 * Reads text through the file reader factories and checks lines ending in LF, CRLF or a lone CR,
 * along with the line count and progress values. It also checks that a given Reader is reset to
 * its start, that the character read after a carriage return is not lost, and that closing the
 * wrapper closes the given reader.
 */
package vellavex.utilities.fileaccess;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vellavex.utilities.UtilitiesAccess;

class GReaderTest {

	@Test
	void readsAFileLineByLineThroughTheDefaultFactory(@TempDir Path tmp) throws IOException {
		// In UTF-8 the file has 22 bytes: 5 + 6 + 5 + 4 for the plain text plus 2 for the umlaut.
		File file = Files.writeString(tmp.resolve("t.txt"), "eins\nzwei\r\ndrei\rvier\u00e4", UTF_8).toFile();

		try (IFileReader reader = UtilitiesAccess.getFileReaderFactory().createFileReader(file, true)) {
			assertEquals("eins", reader.readLine());
			assertEquals("zwei", reader.readLine());
			assertEquals("drei", reader.readLine());
			assertEquals("vier\u00e4", reader.readLine());
			assertNull(reader.readLine());
			assertEquals(4, reader.getLineCount());
			// The value 21 matches the characters read (5 + 6 + 5 + 5), while the maximum of 22
			// matches the file's byte length.
			assertEquals(21, reader.getValue());
			assertEquals(22, reader.getMaximum());
			assertEquals(file, reader.getFile());
		}
	}

	@Test
	void resetsTheGivenReaderKeepsTheCharacterAfterACarriageReturnAndClosesTheReader() throws Exception {
		StringReader given = new StringReader("a\rbc");
		// Although 2 characters were skipped, the first line is still "a", so the reader was reset
		// to its start.
		given.skip(2);
		IFileReader reader = new GFileReaderFactory().createFileReader(given, null);
		char[] buffer = new char[4];

		assertEquals("a", reader.readLine());
		// The 'b' read while checking for an LF after the CR is returned first, on its own; 'c'
		// then comes from the next read.
		assertEquals(1, reader.read(buffer, 0, 4));
		assertEquals('b', buffer[0]);
		assertEquals('c', reader.read());
		assertEquals(-1, reader.read(buffer, 0, 4));
		// No size is known for a given reader, so the maximum is -1.
		assertEquals(-1, reader.getMaximum());
		reader.close();
		// Closing the wrapper closed the StringReader, which then throws IOException on read.
		assertThrows(IOException.class, given::read);
		// The CRLF counts as one break, so the following LF yields an empty line.
		try (IReader streamReader = new GFileReaderFactory().createReader(new ByteArrayInputStream("x\r\n\ny".getBytes(UTF_8)), true)) {
			assertEquals("x", streamReader.readLine());
			assertEquals("", streamReader.readLine());
			assertEquals("y", streamReader.readLine());
			assertEquals(-1, streamReader.getMaximum());
		}
	}
}
