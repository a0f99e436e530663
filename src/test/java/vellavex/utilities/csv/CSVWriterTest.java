/*
 * Writes rows with the default ';' separator, then appends a row with ',' and compares the whole
 * file's text.
 */
package vellavex.utilities.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVWriterTest
{
	@TempDir
	Path _temp;

	@Test
	void writtenRowsReadBack() throws IOException
	{
		Path file = _temp.resolve("out.csv");
		CSVWriter writer = new CSVWriter(file.toString());
		writer.open();
		// Every field is quoted, embedded quotes are doubled, null becomes an empty quoted field,
		// and a separator inside a field stays within the quotes.
		writer.writeData(Arrays.asList("a", "say \"hi\"", null));
		writer.writeData(new String[] { "x;y" });
		writer.close();
		writer = new CSVWriter(file.toString(), ',');
		// open(true) appends, so the earlier rows are still there when the file is read back.
		writer.open(true);
		writer.writeData(new String[] { "1", "2" });
		writer.close();

		String newline = System.lineSeparator();
		assertEquals("\"a\";\"say \"\"hi\"\"\";\"\"" + newline + "\"x;y\"" + newline + "\"1\",\"2\"" + newline,
			Files.readString(file, Charset.defaultCharset()));
	}

	@Test
	void openFailsForDirectory()
	{
		// A directory cannot be opened for writing as a file, so open throws
		// FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> new CSVWriter(_temp.toString()).open());
	}
}
