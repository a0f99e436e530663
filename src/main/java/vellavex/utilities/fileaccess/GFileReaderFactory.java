/*
 * Implements IFileReaderFactory by passing each call's arguments unchanged to the matching GReader
 * constructor. Sources given as a file name, a file, an input stream or an existing reader all
 * yield a GReader.
 */
package vellavex.utilities.fileaccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The <code>GFileReaderFactory</code> implements the
 * <code>IFileReaderFactory</code> by creating <code>GReader</code> instances.
 *
 *
 */
public class GFileReaderFactory implements IFileReaderFactory {

	/**
	 * @see vellavex.utilities.fileaccess.IFileReaderFactory#createFileReader(java.lang.String)
	 */
	@Override
	public IFileReader createFileReader(String theFileName) throws IOException {
		return new GReader(theFileName);
	}

	/**
	 * @see vellavex.utilities.fileaccess.IFileReaderFactory#createFileReader(java.io.File,
	 *      boolean)
	 */
	@Override
	public IFileReader createFileReader(File theFile, boolean theIsUTF8) throws IOException {
		return new GReader(theFile, theIsUTF8);
	}

	@Override
	public IReader createReader(InputStream inputStream, boolean theIsUTF8) throws IOException {
		// Returns the narrower IReader type because a bare stream has no associated file to
		// report.
		return new GReader(inputStream, theIsUTF8);

	}

	/**
	 * @see vellavex.utilities.fileaccess.IFileReaderFactory#createFileReader(java.io.Reader,
	 *      int, java.io.File)
	 */
	@Override
	public IFileReader createFileReader(Reader theReader, int theLength, File theFile) {
		// ExtendedModelArchiveFile calls this with its zip-wrapped reader and the entry size cast
		// to int.
		return new GReader(theReader, theLength, theFile);
	}

	/**
	 * @see vellavex.utilities.fileaccess.IFileReaderFactory#createFileReader(java.io.Reader,
	 *      java.io.File)
	 */
	@Override
	public IFileReader createFileReader(Reader theReader, File theFile) {
		// Same as the overload above, but without an explicit length.
		return new GReader(theReader, theFile);
	}

}
