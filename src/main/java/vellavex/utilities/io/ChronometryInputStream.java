package vellavex.utilities.io;

import vellavex.utilities.ISafeAutoCloseable;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class decorates an input stream and measures the accumulated milliseconds that are spent
 * in the delegate operations reading from the input stream.
 */
public class ChronometryInputStream extends InputStream {
	
	/**
	 * The delegate.
	 */
	private InputStream _inputStream;
	
	/**
	 * The elapsed time so far in milliseconds.
	 */
	private long _elapsedTime;

	/**
	 * Constructs the instance with an {@code inputStream}. The elapsed time is reset.
	 */
	public ChronometryInputStream(InputStream inputStream) {
        _inputStream = inputStream;
        // Every instance starts counting at zero.
        resetElapsedTime();
	}

	@Override
	public int read() throws IOException {
        // The closeable is closed when the try block ends, even on an exception, so failed calls
        // are timed as well.
        try ( ISafeAutoCloseable chronometry = measure(); ) { 
        	return _inputStream.read();
        }
	}

	@Override
	public int read(byte[] b) throws IOException {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	return _inputStream.read(b);
        }
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	return _inputStream.read(b, off, len);
        }
	}


	@Override
	public long skip(long n) throws IOException {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	return _inputStream.skip(n);
        }
	}

	@Override
	public int available() throws IOException {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	return _inputStream.available();
        }
	}

	@Override
	public void close() throws IOException {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	_inputStream.close();
        }
	}

	@Override
	public synchronized void mark(int readlimit) {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	_inputStream.mark(readlimit);
        }
	}

	@Override
	public synchronized void reset() throws IOException {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	_inputStream.reset();
        }
	}

	@Override
	public boolean markSupported() {
        try ( ISafeAutoCloseable chronometry = measure(); ) {
        	return _inputStream.markSupported();
        }
	}

	/**
	 * Returns the elapsed time so far in milliseconds.
	 */
	public long getElapsedTime() {
		return _elapsedTime;
	}
	
	/**
	 *  Resets the member {@link #_elapsedTime} to {@code 0}.
	 */
	public void resetElapsedTime() {
		_elapsedTime = 0;
	}
	
	/**
	 * Measures the elapsed time until the instance is closed.
	 */
	private ISafeAutoCloseable measure() {
		// Uses millisecond resolution, so calls shorter than a millisecond may add 0.
		return new ISafeAutoCloseable() {
			// Start time is taken when measure() is called, just before the delegate call.
			private long _startTime = System.currentTimeMillis();
			@Override
			public void close() {
				// Accumulated on close, e.g. a call starting at 1000 and ending at 1007 adds 7 ms.
				_elapsedTime += (System.currentTimeMillis() - _startTime);
			}
		};
	}
}
