package vellavex.utilities.caching;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Output stream which can be used to write new entries in a disk cache.
 * 
 * If {@link #commit()} is called, the written entry is marked as committed.
 * 
 * When the stream is closed, it is checked whether {@link #commit()} has been called before. The
 * method {@link #setSize(long)} can be used to declare the size if it is known, otherwise it is
 * retrieved at commit time. If this stream was committed before, the provided commit listener is
 * invoked.
 * 
 * If the entry is not committed, the associated temporary file is deleted.
 */
public class CacheWriterOutputStream extends FilterOutputStream {

	private final Path _file;
	private final ICommitListener _commitListener;
	/**
	 * Committing only marks the entry. Nothing reaches the cache until close.
	 */
	private boolean _committed;
	private boolean _closed;
	private long _size = -1L;

	CacheWriterOutputStream(Path file, ICommitListener commitListener) throws IOException {
		super(new BufferedOutputStream(Files.newOutputStream(file)));
		_file = file;
		_commitListener = commitListener;
	}

	public void setSize(long size) {
		_size = size;
	}

	public void commit() {
		_committed = true;
	}

	@Override
	public void close() throws IOException {
		// Closing first flushes the buffer, so that a size measured at commit covers every written
		// byte.
		super.close();
		// Only the first close commits or deletes.
		if (!_closed) {
			if (_committed) {
				_commitListener.commit(_size);
			} else {
				// An uncommitted stream discards its temporary file.
				Files.delete(_file);
			}
		}
		_closed = true;
	}

	/**
	 * Overridden for performance, writing the whole array range to the
	 * underlying stream at once.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// The inherited method writes one byte at a time. This passes the range straight to the
		// buffered stream.
		out.write(b, off, len);
	}

	interface ICommitListener {
		/**
		 * Invoked on commit of the cache write stream.
		 * 
		 * @param size
		 *            the known size of the entry or -1 if it is unknown
		 * @throws IOException
		 *             when an exception occurs on commit
		 */
		void commit(long size) throws IOException;
	}
}
