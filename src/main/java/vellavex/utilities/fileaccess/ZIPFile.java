/*
 * Opens a zip archive and exposes its first entry as a file reader that decodes the entry as
 * UTF-8. Closing that reader also closes the archive, so the caller owns the open zip through the
 * reader.
 */
package vellavex.utilities.fileaccess;

import vellavex.utilities.UtilitiesAccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZIPFile {

	protected IFileReader _modelFileReader;

	/**
	 * Constructor.
	 * 
	 * @param theFile
	 *            the file to access
	 * @throws IOException
	 *             if any error occurs during file handling
	 */
	public ZIPFile(File theFile) throws IOException {
		// The canonical path resolves relative parts and links before the archive is opened, and
		// this resolved file is also passed to the reader factory.
		File file = new File(theFile.getCanonicalPath());
		createReaderFromZipFile(file);
	}

	protected void createReaderFromZipFile(File theFile) throws IOException {

		ZipEntry modelZipEntry = null;
		ZipFile zipFile = new ZipFile(theFile);
		Enumeration<? extends ZipEntry> zipDataEntries = zipFile.entries();
		// Only the first entry is used as the model; any further entries are ignored.
		if (zipDataEntries.hasMoreElements()) {
			modelZipEntry = zipDataEntries.nextElement();
			_modelFileReader = UtilitiesAccess.getFileReaderFactory().createFileReader(new InputStreamReader(zipFile.getInputStream(modelZipEntry), "UTF-8") {

				@Override
				public void close() throws IOException {
					// The archive is closed after the reader, so the entry stream is released
					// before the zip file that backs it.
					super.close();
					zipFile.close();
				}
			}, (int) modelZipEntry.getSize(), theFile);
		} else {
			// The archive is closed before throwing, so an empty archive leaves no open handle.
			zipFile.close();
			throw new IOException("Archive contains no model!");
		}
	}

	public IFileReader getModelReader() {
		return _modelFileReader;
	}
}
