package vellavex.utilities.io;

import java.io.InputStream;
import java.util.Set;
import java.util.zip.ZipEntry;

/**
 * Names the directories an implementation claims and receives each zip entry with its content
 * stream.
 */
public interface IZipEntryHandler {
	/**
	 * 
	 * @return a set of directory names (file ending not needed)
	 */
	Set<String> applicableEntrieIdentifier();

	/**
	 * 
	 * @param zipEntry -
	 *            the zip entry
	 * @param inputStream -
	 *            the zip entry as stream
	 */
	void handleEntry(ZipEntry zipEntry, InputStream inputStream);

}
