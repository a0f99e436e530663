package vellavex.utilities.io;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This stream decorator limits the total feasible number of bytes delivered from the
 * decorated stream.
 */
public class DataChunkInputStream extends InputStream {
    private final InputStream _decorated;
    private long _length;
    private IProgressMonitor _monitor;
    
	/**
	 * The monitor must be non-null for bulk reads; single-byte reads do not check it.
	 */
	public DataChunkInputStream(InputStream decorated, long length, IProgressMonitor monitor) {
		_decorated = decorated;
		_length = length;
		_monitor = monitor;		
	}

	public long getLength() {
		return _length;
	}
	
	@Override
	public int read() throws IOException {
		// Compares the value before the decrement, so exactly length bytes are delivered.
		return _length-- <= 0 ? -1 : _decorated.read();
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (_length <= 0) {
			return -1;
		}
		// Subclasses may override the handler; by default a cancelled monitor makes the read fail
		// with an IOException.
		if (_monitor.isCanceled()) {
			handleMonitorCancelled();
		}
		int lenToRead = len;
		// The cast cannot overflow because _length is below len here, e.g. 10 left of a 4096
		// request reads 10.
		if (lenToRead > _length)  {
			lenToRead = (int) _length;
		}	
		int bytesRead = _decorated.read(b, off, lenToRead);
		_length -= Math.max(bytesRead, 0);
		return bytesRead;
	}

	protected void handleMonitorCancelled() throws IOException {
		throw new IOException();
	}

	@Override
	public void close() throws IOException {
		// Skips the remaining bytes of the chunk without closing the decorated stream
		long remaining = _length;
		// Drains the chunk so the decorated stream ends up positioned after it, and leaves it
		// open.
		for (long i = 0; i < remaining; ++i) {
			this.read();
		}
	}
}
