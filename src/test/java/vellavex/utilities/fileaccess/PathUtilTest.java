/*
 * Checks that PathUtil.toPath turns file URLs into paths, whether the space in a name is escaped
 * or not, and also relative ones. Non-file URLs are rejected. Where the file system has DOS
 * attributes, FileAccessUtil sets and clears the read-only attribute.
 */
package vellavex.utilities.fileaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathUtilTest {

	@Test
	void turnsFileUrlsIntoPathsAndSetsTheReadOnlyAttribute(@TempDir Path tmp) throws IOException {
		Path file = Files.writeString(tmp.resolve("a.txt"), "a");

		assertEquals(file, PathUtil.toPath(file.toUri().toURL()));
		// A URL with an http scheme is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> PathUtil.toPath(new URL("http://localhost/a.txt")));
		// a space, escaped and unescaped
		Path spaced = Files.writeString(tmp.resolve("a b.txt"), "b");
		assertEquals(spaced, PathUtil.toPath(spaced.toUri().toURL()));
		// Joining "file:" to the path leaves the space unescaped, and it still resolves to the
		// same file.
		assertEquals(spaced, PathUtil.toPath(new URL("file:" + spaced)));
		// "file:a.txt" gives a relative path.
		assertEquals(Path.of("a.txt"), PathUtil.toPath(new URL("file:a.txt")));

		// Only file systems with DOS attributes can run the rest of the test; elsewhere it is
		// skipped.
		assumeTrue(Files.getFileStore(file).supportsFileAttributeView("dos"));
		FileAccessUtil.setReadOnlyAttribute(file, true);
		assertEquals(true, Files.getAttribute(file, "dos:readonly"));
		FileAccessUtil.setReadOnlyAttribute(file, false);
		assertEquals(false, Files.getAttribute(file, "dos:readonly"));
	}
}
