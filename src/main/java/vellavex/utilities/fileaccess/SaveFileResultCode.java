package vellavex.utilities.fileaccess;

/**
 * Result codes for file saving process
 */
public class SaveFileResultCode {

	/**
	 * code for successful file operation
	 */
	public static final int SUCCESSFUL = 0;

	/**
	 * code for file that ist locked
	 */
	public static final int FILE_IS_WRITE_PROTECTED = -1;

	/**
	 * Check if file operation was successful
	 * 
	 * @param code
	 *            result code of file operation
	 * @return <code>true</code> identifying that the operation was successful, <code>false</code> otherwise
	 */
	public static boolean isSuccessful(int code) {
		// Any code other than 0 counts as failure, including codes not defined here.
		if (SUCCESSFUL == code) {
			return true;
		}
		return false;
	}

	/**
	 * check is file is write protected
	 * 
	 * @param code
	 *            result code of file operation
	 * @return <code>true</code> if the file is write protected, <code>false</code> otherwise
	 */
	public static boolean isFileIsWriteProtected(int code) {
		// Only -1 matches; other failure codes give false here and in isSuccessful.
		if (FILE_IS_WRITE_PROTECTED == code) {
			return true;
		}
		return false;
	}
}
