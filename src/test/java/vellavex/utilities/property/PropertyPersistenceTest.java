/*
 * Checks that PropertyPersistence writes its Properties as a plain properties file or as XML,
 * depending on the file extension, and reads the plain file back unchanged, including a non-ASCII
 * value. The second test covers the IStatus values it returns. A missing file in an existing
 * folder is created and reported through a child status code. A file in a missing folder, an
 * unreadable URL and a null URL each give an ERROR status with a fixed message.
 */
package vellavex.utilities.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyPersistenceTest {

	@Test
	void savesAndLoadsAPropertiesAndAnXmlFile(@TempDir Path tmp) throws IOException {
		PropertyPersistence persistence = new PropertyPersistence();
		persistence.getProperties().setProperty("key", "Wert \u00e4");
		File text = tmp.resolve("p.properties").toFile();
		File xml = tmp.resolve("p.xml").toFile();

		assertTrue(persistence.saveProperties(text).isOK());
		assertTrue(persistence.saveProperties(xml).isOK());
		PropertyPersistence loaded = new PropertyPersistence();
		assertTrue(loaded.loadProperties(text).isOK());

		assertEquals(persistence.getProperties(), loaded.getProperties());
		// The plain format begins with a comment line stamped with the save time.
		assertTrue(Files.readString(text.toPath()).startsWith("#Saved on "));
		Properties fromXml = new Properties();
		try (InputStream in = Files.newInputStream(xml.toPath())) {
			fromXml.loadFromXML(in);
		}
		// The .xml file loads with the JDK XML reader, which shows that the extension alone
		// selected XML output.
		assertEquals(persistence.getProperties(), fromXml);
	}

	@Test
	void createsAMissingFileAndReportsErrorsWithTheirMessages(@TempDir Path tmp) throws IOException {
		PropertyPersistence persistence = new PropertyPersistence();
		File created = tmp.resolve("new.properties").toFile();
		File inMissingFolder = tmp.resolve("none/p.properties").toFile();

		// The creation notice is the first child of the returned status, not the returned status
		// itself.
		IStatus status = persistence.loadProperties(created).getChildren()[0];
		assertEquals(PropertyPersistence.NEW_PROPERTYFILE_CREATED, status.getCode());
		assertEquals("The property file " + created.getAbsolutePath() + " did not exist and was created.", status.getMessage());
		assertTrue(created.exists());

		// The order of these calls matches the messages below. Loading from a missing folder
		// reports a write failure because the missing file cannot be created there.
		IStatus[] errors = { persistence.loadProperties(inMissingFolder), persistence.saveProperties(inMissingFolder),
				persistence.loadProperties(inMissingFolder.toURI().toURL()), persistence.loadProperties((URL) null) };
		String[] messages = { "The property file could not be written.", "The property file could not be opened for writing.",
				"The property file could not be read.", "The URL of the property file is null." };
		for (int i = 0; i < errors.length; i++) {
			assertEquals(IStatus.ERROR, errors[i].getSeverity());
			assertEquals(messages[i], errors[i].getMessage());
		}
	}
}
