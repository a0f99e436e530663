/*
 * Checks password hashing, that every listed file encoding other than the system default is a
 * supported charset, and that UTF8Control reads a properties bundle as UTF-8.
 */
package vellavex.utilities.encoding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncodingUtilTest {

	@Test
	void hashesPasswordsNamesCharsetsAndReadsUtf8Bundles(@TempDir Path tmp) throws Exception {
		// MD5 of the UTF-8 bytes, in base 36
		assertEquals("4d7bey02lrisheczm1immeiy8", EncodingUtil.encodePassword("Grüße"));
		// A null password gives null.
		assertNull(EncodingUtil.encodePassword(null));

		for (String name : FileEncodingConstants.getAvailableFileEncodings()) {
			// The system-default entry is a marker rather than a charset name, so it is skipped.
			if (!FileEncodingConstants.FILE_ENCODING_SYSTEM_DEFAULT.equals(name)) {
				assertTrue(Charset.isSupported(name), name);
			}
		}

		Files.writeString(tmp.resolve("greeting.properties"), "text=Grüße €\n", StandardCharsets.UTF_8);
		// The null parent loader means the bundle can only come from the temporary directory.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { tmp.toUri().toURL() }, null)) {
			// UTF8Control decodes the properties file as UTF-8, so the umlauts, ß and the euro
			// sign come through intact.
			ResourceBundle bundle = ResourceBundle.getBundle("greeting", Locale.GERMANY, loader, new UTF8Control());
			assertEquals("Grüße €", bundle.getString("text"));
		}
	}
}
