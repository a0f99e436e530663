/*
 * Exercises PropertyHandler, which compares equal to plain Properties objects, together with the
 * PropertyUtil loaders. The first test stores a value under a description header and reads it back
 * by file URL, by file path and through an OSGi Bundle. The second test stores in UTF-8 and checks
 * that load and store failures are printed to System.err instead of being thrown.
 */
package vellavex.utilities.resource;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

class PropertyHandlerTest {

	@Test
	void storesAndLoadsByFileUrlAndBundleEntry(@TempDir Path tmp) throws IOException {
		String path = tmp.resolve("h.properties").toString();
		PropertyHandler handler = new PropertyHandler(path);
		handler.put("key", "Wert \u00e4");
		handler.setDescription("my settings");
		handler.storeProperties();

		PropertyHandler byUrl = new PropertyHandler(new File(path).toURI().toURL());
		assertTrue(byUrl.loadPropertiesWithExceptionCatching());
		assertEquals(Map.of("key", "Wert \u00e4"), byUrl.getProperties());
		// The description becomes the header comment of the stored file.
		assertTrue(Files.readString(Path.of(path)).startsWith("# my settings"));
		Properties byFile = new Properties();
		PropertyUtil.loadPropertiesFromFileAndCloseStream(byFile, path);
		assertEquals(handler, byFile);
		// a bundle whose entries are the files of tmp
		Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> tmp.resolve((String) args[0]).toUri().toURL());
		// The proxy bundle answers with the file inside tmp named by the first argument of
		// whatever method is called, so h.properties reaches the file stored above.
		assertEquals(handler, PropertyUtil.loadPropertiesJustStrings("h.properties", bundle));
		Properties byBundle = new Properties();
		PropertyUtil.loadPropertiesAndCloseStream(byBundle, "h.properties", bundle);
		assertEquals(handler, byBundle);
	}

	@Test
	void storesInTheGivenCharsetAndReportsFailures(@TempDir Path tmp) throws IOException {
		Path path = tmp.resolve("h.properties");
		PropertyHandler handler = new PropertyHandler(path.toString());
		handler.put("key", "Wert \u00e4");
		handler.storeProperties(UTF_8);
		// Read back as UTF-8, the umlaut appears as itself rather than as an escape, which shows
		// the given charset was used for writing.
		assertTrue(Files.readString(path, UTF_8).contains("key=Wert \u00e4"));

		File missing = tmp.resolve("none/h.properties").toFile();
		// System.err is swapped for a collecting stream and restored in finally, because the
		// handler reports its failures there rather than by exception.
		PrintStream err = System.err;
		ByteArrayOutputStream collected = new ByteArrayOutputStream();
		System.setErr(new PrintStream(collected, true));
		try {
			// Loading from a missing path or URL returns false, and storing into a missing folder
			// returns normally; each of the three only prints a message.
			assertFalse(new PropertyHandler(missing.getPath()).loadPropertiesWithExceptionCatching());
			assertFalse(new PropertyHandler(missing.toURI().toURL()).loadPropertiesWithExceptionCatching());
			new PropertyHandler(missing.getPath()).storeProperties();
		} finally {
			System.setErr(err);
		}
		String output = collected.toString();
		assertTrue(output.contains("The property file " + missing.getAbsolutePath() + " was not found."), output);
		assertTrue(output.contains("The properties could not be loaded from " + missing.toURI().toURL() + "."), output);
		assertTrue(output.contains("The properties could not be stored in " + missing.getAbsolutePath() + "."), output);
	}
}
