/*
 * Zips a source tree filtered by file extension and unpacks it with GZipExtractor. Checks that
 * extraction skips an entry whose name climbs out of the target folder but still unpacks the rest.
 * Also checks that a missing source folder, base folder or archive makes the call return false and
 * print an error to System.err.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GZipCreatorTest {

	/**
	 * JUnit injects a fresh temporary directory into this field for each test.
	 */
	@TempDir
	Path _tmp;

	@Test
	void zipsAndExtractsFilesWithGivenExtensions() throws Exception {
		Path src = _tmp.resolve("src");
		Files.createDirectories(src.resolve("sub"));
		Files.writeString(src.resolve("a.txt"), "alpha");
		Files.writeString(src.resolve("sub/b.txt"), "beta");
		Files.writeString(src.resolve("c.log"), "log");
		// The zips folder does not exist yet, so createZipFile must make the archive's parent
		// folder for the assertion to pass.
		String archive = _tmp.resolve("zips/s.zip").toString();

		GZipCreator creator = new GZipCreator();
		// The extension is given with its dot. c.log must be left out, while sub/b.txt shows the
		// filter reaches subfolders and keeps relative paths.
		creator.setIncludeFileExtensions(Set.of(".txt"));
		assertTrue(creator.createZipFile(archive, src.toFile()));
		Path out = _tmp.resolve("out");
		assertTrue(new GZipExtractor().extractZipFile(archive, out.toString()));
		assertEquals("alpha", Files.readString(out.resolve("a.txt")));
		assertEquals("beta", Files.readString(out.resolve("sub/b.txt")));
		assertFalse(Files.exists(out.resolve("c.log")));
	}

	@Test
	void extractorSkipsEntryOutsideTarget() throws Exception {
		// The first entry, ../x, would resolve to _tmp/x beside the out folder; the second is an
		// ordinary entry.
		Path zip = Files.write(_tmp.resolve("evil.zip"), ZIPUtilTest.zipOf("../x", "evil", "ok.txt", "fine"));
		Path out = _tmp.resolve("out");
		// Extraction still returns true and goes on to the next entry after skipping the escaping
		// one.
		assertTrue(new GZipExtractor().extractZipFile(zip.toString(), out.toString()));
		assertFalse(Files.exists(_tmp.resolve("x")));
		assertEquals("fine", Files.readString(out.resolve("ok.txt")));
	}

	@Test
	void errorPathsReturnFalseAndLogMessage() {
		File missing = _tmp.resolve("missing").toFile();
		String archive = _tmp.resolve("a.zip").toString();
		// System.err is redirected into a buffer so the messages can be read. The finally restores
		// it even when a call throws.
		PrintStream stderr = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			assertFalse(new GZipCreator().createZipFile(archive, missing));
			// The third argument lies inside the missing folder; the expected message names the
			// base folder by its absolute path.
			assertFalse(new GZipCreator().createZipFile(archive, missing, new File(missing, "a.txt")));
			assertFalse(new GZipExtractor().extractZipFile(_tmp.resolve("none.zip").toString(), _tmp.toString()));
		} finally {
			System.setErr(stderr);
		}
		String text = log.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("ERROR: " + missing + " is not a directory."), text);
		assertTrue(text.contains("ERROR: The base directory " + missing.getAbsolutePath() + " does not exist."), text);
		assertTrue(text.contains("The input zip-file does not exist"), text);
	}
}
