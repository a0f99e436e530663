package vellavex.utilities.fileaccess;

import java.io.IOException;
import java.io.Reader;

/**
 * Interface specification for classes that provide access to the contents of a file. 
 * For applications this is the most convenient way to access the data.  
 * It provides both: reader and data access.
 *
 *
 */
public interface IReader extends AutoCloseable {

	
	/**
	 * Reads a line of text. A line is considered to be terminated by any one of a
	 * line feed ('\n'), a carriage return ('\r'), or a carriage return followed immediately
	 * by a linefeed.
	 *
	 * @return	A String containing the contents of the line, not including any
	 * 			line-termination characters, or null if the end of the stream has been
	 * 			reached
	 *
	 * @exception  IOException
	 *               If an I/O error occurs
	 */
	public String readLine() throws IOException;

	/**
	 * Reads the next character.
	 *
	 * @return the character read, or -1 if the end of the stream has been reached.
	 *
	 * @throws IOException if an I/O error occurs
	 */
	public int read() throws IOException;

	/**
	 * Read a block of characters into an array.
	 *
	 * @param	cbuf  Buffer into which characters are to be read. Must not be null.
	 * @param	off   The start of the buffer into which to read data
	 * @param	len   The number of characters to read
	 *
	 * @return The number of characters read or -1 in case of EOS.
	 *
	 * @exception	IOException
	 *                If an I/O error occurs
	 */
	public int read(char[] cbuf, int off, int len) throws IOException;

	/**
	 * Provides the start of the supported interval.
	 *
	 * @return the start of the sequential access interval.
	 */
	public int getMinimum();

	/**
	 * Provides the end of the supported interval, i.e. the end of stream
	 *
	 * @return the valid index during sequential access
	 */
	public int getMaximum();

	/**
	 * Provides the actual position in the sequential access.
	 *
	 * @return the index of the actually read input.
	 */
	public int getValue();

	/**
	 * Provides the count of lines contained in the document to be read.
	 *
	 * @return the estimated count of lines in the document to be read.
	 */
	public int getLineCount();
	
	/**
	 * @return reader actual used for the reading of model
	 */
	public Reader getReader();
	
	/**
	 * Closes the reader associated with this object to free the resources
	 * 
	 * @exception IOException if closing fails
	 */
	public void closeReader() throws IOException;
	
}
