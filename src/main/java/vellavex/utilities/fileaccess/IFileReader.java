package vellavex.utilities.fileaccess;

import java.io.File;
import java.io.IOException;

/**
 * Interface specification for classes that provide access to the contents of a file. 
 *
 *
 */
public interface IFileReader extends IReader {

	
	/**
	 * Gets file.
	 * 
	 * @return the file
	 */
	public File getFile();

	/**
	 * Closes the file associated with this object.
	 *
	 * @exception IOException if closing fails
	 */
	@Override
	public void close() throws IOException;
	

}
