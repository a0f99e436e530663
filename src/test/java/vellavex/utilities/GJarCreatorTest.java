/*
 * Tests GJarCreator.createJarArchive on a temporary folder. One call packs a folder tree into a
 * jar, leaves out files that match an exclude pattern, and with the third argument true is
 * expected to remove the source folder. The other test checks the error statuses for a missing
 * source directory and for a jar target that is itself a directory. JUnit's TempDir gives each
 * test a fresh folder.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GJarCreatorTest
{
	@TempDir
	Path _temp;

	@Test
	void jarHoldsTheDirectoryFiles() throws IOException
	{
		Path dir = Files.createDirectories(_temp.resolve("content/sub"));
		Files.writeString(_temp.resolve("content/a.txt"), "alpha");
		Files.writeString(dir.resolve("b.txt"), "beta");
		Files.writeString(dir.resolve("skip.log"), "log");
		File jar = _temp.resolve("out.jar").toFile();

		IStatus status = new GJarCreator().createJarArchive(_temp.resolve("content").toFile(), jar.getPath(), true,
			new String[] { "**/*.log" }, null);

		assertTrue(status.isOK(), status.getMessage());
		assertFalse(Files.exists(_temp.resolve("content")));
		try (JarFile jarFile = new JarFile(jar))
		{
			// Folder entries end with '/' and META-INF holds entries the creator adds itself, so
			// both are filtered out before the names are compared.
			List<String> files = jarFile.stream().map(entry -> entry.getName())
				.filter(name -> !name.endsWith("/") && !name.startsWith("META-INF/")).collect(Collectors.toList());
			assertEquals(new TreeSet<>(Arrays.asList("a.txt", "sub/b.txt")), new TreeSet<>(files));
			assertEquals("beta", new String(jarFile.getInputStream(jarFile.getEntry("sub/b.txt")).readAllBytes()));
			// An index list is expected in the jar as well as the files.
			assertTrue(jarFile.getEntry("META-INF/INDEX.LIST") != null);
		}
	}

	@Test
	void failuresGiveErrorStatus()
	{
		File missing = _temp.resolve("missing").toFile();
		File jar = _temp.resolve("out.jar").toFile();
		// This overload takes the jar as a File instead of a path string.
		IStatus status = new GJarCreator().createJarArchive(missing, jar, false, null, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Given directory " + missing + " does not exist, or is not a directory", status.getMessage());
		// The failed check is expected to come before any jar file is written.
		assertFalse(jar.exists());

		File directoryAsJar = _temp.toFile();
		// Using the temp folder as both source and target makes adding the files fail; the message
		// carries the absolute path.
		status = new GJarCreator().createJarArchive(_temp.toFile(), directoryAsJar, false, null, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Add files to " + directoryAsJar.getAbsolutePath() + "...FAILED", status.getMessage());
	}
}
