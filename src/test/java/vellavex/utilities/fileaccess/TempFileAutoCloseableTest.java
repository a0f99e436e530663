/*
 * Checks that a temp file handed out for a target replaces that target on close only after
 * setSuccessful was called, and that neither run leaves a temp file behind in the folder.
 */
package vellavex.utilities.fileaccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TempFileAutoCloseableTest {

	@Test
	void replacesTheOriginalOnlyWhenMarkedSuccessful(@TempDir Path tmp) throws IOException {
		File original = Files.writeString(tmp.resolve("model.xml"), "old").toFile();

		// No setSuccessful here, so closing must throw away the "broken" write.
		try (TempFileAutoCloseable temp = TempFileAutoCloseable.execWithFileRenaming(original)) {
			Files.writeString(temp.getTempFile().toPath(), "broken");
		}
		assertEquals("old", Files.readString(original.toPath()));
		// A single entry shows the temp file was removed on close, not left beside the original.
		assertArrayEquals(new String[] { "model.xml" }, tmp.toFile().list());

		try (TempFileAutoCloseable temp = TempFileAutoCloseable.execWithFileRenaming(original)) {
			Files.writeString(temp.getTempFile().toPath(), "new");
			// Marks the write as complete; the close that follows moves "new" into the original's
			// place.
			temp.setSuccessful();
		}
		assertEquals("new", Files.readString(original.toPath()));
		assertArrayEquals(new String[] { "model.xml" }, tmp.toFile().list());
	}
}
