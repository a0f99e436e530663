package vellavex.utilities.fileaccess;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Provides tools to access files. Can be extended  whenever required, e.g. the
 * metadata have to be handled. 
 *
 */
public class FileAccessUtil {
	
		
	/**
	 * Sets read only attribute for given path.
	 * 
	 * @param fileToBeSet path of file, at which the attribute should be set
	 * @param isReadOnly sets if given file should be read only
	 */
	public static void setReadOnlyAttribute(Path fileToBeSet, boolean isReadOnly) throws IOException{
		// Needs a file system with the DOS attribute view, as on Windows. Elsewhere
		// Files.setAttribute throws UnsupportedOperationException.
		Files.setAttribute(fileToBeSet, "dos:readonly", Boolean.valueOf(isReadOnly)); //$NON-NLS-1$
	}
		
	
}
