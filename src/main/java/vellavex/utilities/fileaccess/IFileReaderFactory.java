package vellavex.utilities.fileaccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This interface defines the way file readers get access to the data.
 *
 */
public interface IFileReaderFactory {

	/**
	 * create an instance of class implementing the IFileReader interface, using the file
	 * specified by the given String. The file must be available at the file system.
	 *
	 * @param theFileName the name of the file whose content should be accessed.
	 *
	 * @return an instance of a class supporting the <code>IFileReader</code> interface. The
	 *         instance provides top level access using streams, allowing arbitrary read of
	 *         sections from the indicated file.
	 *
	 * @throws IOException in case of problems opening a stream for the given file name.
	 */
	public IFileReader createFileReader(String theFileName) throws IOException;

	/**
	 * create an instance of class implementing the IFileReader interface, using the file
	 * specified by the given File object. The file must be available at the file system.
	 *
	 * @param theFile the  file whose content should be accessed
	 * @param theIsUTF8 flag to indicate of understood encoding is used
	 *
	 * @return an instance of a class supporting the <code>IFileReader</code> interface. The
	 *         instance provides top level access using streams, allowing arbitrary read of
	 *         sections from the indicated file.
	 *
	 * @throws IOException in case of problems opening a stream for the given file name.
	 */
	public IFileReader createFileReader(File theFile, boolean theIsUTF8) throws IOException;
	
	/** 
	 * create an instance of class implementing the {@link IReader} interface, using an input stream
	 * 
	 * @param theInputStream input stream to be used as a source (to be closed by the caller) 
	 * @param theIsUTF8 flag to indicate encoding
	 * 
	 * @return an instance of a class supporting the <code>IReader</code> interface. The
	 *         instance provides top level access using streams, allowing arbitrary read of
	 *         sections from the indicated file.
	 *
	 * @throws IOException in case of problems opening a stream for the given file name.
	 */
	public IReader createReader(InputStream theInputStream, boolean theIsUTF8) throws IOException;

	/**
	 * create an instance of class implementing the IFileReader interface, using the
	 * provided reader instance. The file indicated is used only to get information about
	 * the file, not to access the contents, that originates from the built reader.
	 *
	 * @param theReader the reader that is used
	 * @param theLength the file length to be used - explicitly provided because of the
	 *                  buffering done by encoding readers
	 * @param theFile the file that was used to build theReader
	 *
	 * @return an instance of a class supporting the <code>IFileReader</code>
	 *          interface. The
	 *         instance provides top level access using the indicated reader. This
	 *         will save processing time opening a stream to get the file's contents,
	 *         as the enclosing code has already built a reader.
	 *         If asked for general access mechanisms, the reader will be closed and
	 *         a new one built.
	 */
	public IFileReader createFileReader(Reader theReader, int theLength, File theFile);

	/**
	 * create an instance of class implementing the IFileReader interface, using the
	 * provided reader instance. The file indicated is used only to get information about
	 * the file, not to access the contents, that originates from the built reader.
	 *
	 * @param theReader the reader that is used to access the contents. The {@link Reader#reset()}
	 *        method is used to ensure that the contents are at the begin of the process. Notice
	 *        that using streams for such access requires support by the file system. In general
	 *        there is no guarantee for acceptance of such instructions.
	 * @param theFile the file that was used to build theReader
	 *
	 * @return an instance of a class supporting the <code>IFileReader</code>
	 *          interface. The
	 *         instance provides top level access using the indicated reader. This
	 *         will save processing time opening a stream to get the file's contents,
	 *         as the enclosing code has already built a reader.
	 *         If asked for general access mechanisms, the reader will be closed and
	 *         a new one built.
	 */
	public IFileReader createFileReader(Reader theReader, File theFile);
}
