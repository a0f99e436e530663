package vellavex.utilities.fileaccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The <code>GReader</code> implements <code>IFileReader</code> by reading sequentially from a
 * reader. It counts the characters and lines read, so callers can show the progress between
 * {@link #getMinimum()} and {@link #getMaximum()}.
 *
 */
public class GReader implements IFileReader {

	/** The reader the contents come from. */
	private Reader _reader;

	/** The file that is read, or null if there is none. */
	private File _file;

	/** The length of the contents, -1 if unknown. */
	private int _length;

	/** The characters taken from the reader so far. */
	private int _position = 0;

	/** The lines returned by readLine so far. */
	private int _lineCount = 0;

	/** A character read after a '\r' that did not belong to the line end, -1 if none. */
	private int _pending = -1;

	/**
	 * Reads the named file in the platform encoding.
	 *
	 * @param theFileName the name of the file
	 * @throws IOException if the file cannot be opened
	 */
	public GReader(String theFileName) throws IOException {
		this(new File(theFileName), false);
	}

	/**
	 * Reads the given file. Its length in bytes is the maximum.
	 *
	 * @param theFile the file
	 * @param theIsUTF8 true for UTF-8, false for the platform encoding
	 * @throws IOException if the file cannot be opened
	 */
	public GReader(File theFile, boolean theIsUTF8) throws IOException {
		this(new InputStreamReader(new FileInputStream(theFile), charset(theIsUTF8)), (int) theFile.length(), theFile);
	}

	/**
	 * Reads the given stream; its length is unknown (-1).
	 *
	 * @param theInputStream the stream, to be closed by the caller
	 * @param theIsUTF8 true for UTF-8, false for the platform encoding
	 * @throws IOException if the stream cannot be read
	 */
	public GReader(InputStream theInputStream, boolean theIsUTF8) throws IOException {
		this(new InputStreamReader(theInputStream, charset(theIsUTF8)), -1, null);
	}

	/**
	 * Reads from the given reader.
	 *
	 * @param theReader the reader
	 * @param theLength the length of the contents, -1 if unknown
	 * @param theFile the file the reader was built from, may be null
	 */
	public GReader(Reader theReader, int theLength, File theFile) {
		_reader = theReader;
		_length = theLength;
		_file = theFile;
	}

	/**
	 * Reads from the given reader after {@link Reader#reset()}, so that reading starts at the
	 * beginning. A reader that does not support reset is read from where it stands. The length
	 * is that of the file.
	 *
	 * @param theReader the reader
	 * @param theFile the file the reader was built from, may be null
	 */
	public GReader(Reader theReader, File theFile) {
		this(theReader, theFile != null ? (int) theFile.length() : -1, theFile);
		try {
			_reader.reset();
		} catch (IOException e) {
			// reset is not supported: read on from here
		}
	}

	private static Charset charset(boolean theIsUTF8) {
		return theIsUTF8 ? StandardCharsets.UTF_8 : Charset.defaultCharset();
	}

	@Override
	public String readLine() throws IOException {
		int c = read();
		if (c == -1) {
			return null;
		}
		StringBuilder line = new StringBuilder();
		while (c != -1 && c != '\n' && c != '\r') {
			line.append((char) c);
			c = read();
		}
		if (c == '\r') {
			c = read();
			if (c != '\n') {
				_pending = c;
			}
		}
		_lineCount++;
		return line.toString();
	}

	@Override
	public int read() throws IOException {
		if (_pending != -1) {
			int c = _pending;
			_pending = -1;
			return c;
		}
		int c = _reader.read();
		if (c != -1) {
			_position++;
		}
		return c;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		if (_pending != -1 && len > 0) {
			cbuf[off] = (char) read();
			return 1;
		}
		int count = _reader.read(cbuf, off, len);
		if (count > 0) {
			_position += count;
		}
		return count;
	}

	@Override
	public int getMinimum() {
		return 0;
	}

	@Override
	public int getMaximum() {
		return _length;
	}

	@Override
	public int getValue() {
		return _position;
	}

	@Override
	public int getLineCount() {
		return _lineCount;
	}

	@Override
	public Reader getReader() {
		return _reader;
	}

	@Override
	public File getFile() {
		return _file;
	}

	@Override
	public void closeReader() throws IOException {
		_reader.close();
	}

	@Override
	public void close() throws IOException {
		closeReader();
	}
}
