/*
 * Wraps an input stream and throttles reads by sleeping once the bytes counted since the last
 * pause exceed the threshold set by setReadDelay; both values start at 0, so no delay occurs until
 * then.
 */
package vellavex.utilities.io;

import java.io.IOException;
import java.io.InputStream;

public class ControllableInputStream extends InputStream {
	
	/**
	 * The delegate.
	 */
	private InputStream _inputStream;
	
	private long _bytesRead = 0;
	private long _delayMilliseonds = 0;
	private long _byteCountMaxDelay = 0;

	/**
	 * Constructs the instance with an {@code inputStream}.
	 */
	public ControllableInputStream(InputStream inputStream) {
        _inputStream = inputStream;
	}

	@Override
	public int read() throws IOException {
		// The check runs before reading, so the pause falls on the call after the count passes the
		// threshold, and sleeps the plain delay without scaling.
		if (_bytesRead > _byteCountMaxDelay) {
			_bytesRead = 0;
			if (_delayMilliseonds > 0) {
				try {
					Thread.sleep(_delayMilliseonds);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that sleep cleared; the read still goes on.
					Thread.currentThread().interrupt();
				}
			}
		}
		_bytesRead++;
		return _inputStream.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		int read = _inputStream.read(b);
		_bytesRead += read;
		if (read > 0 && _bytesRead > _byteCountMaxDelay) {
			long bytesRead = _bytesRead;
			_bytesRead = 0;
			if (_delayMilliseonds > 0) {
				try {
					// The sleep scales with the bytes read, e.g. a delay of 10 ms and a count of
					// 1000 with 2500 bytes read sleeps 10 * 2 = 20 ms; a count of 0 sleeps per byte.
					Thread.sleep(_delayMilliseonds * (bytesRead / Math.max(_byteCountMaxDelay, 1)));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return read;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int read = _inputStream.read(b, off, len);
		// End of stream (-1) and zero-length reads leave the count and delay untouched.
		if (read > 0) {
			_bytesRead += read;
			if (_bytesRead > _byteCountMaxDelay) {
				long bytesRead = _bytesRead;
				_bytesRead = 0;
				if (_delayMilliseonds > 0) {
					try {
						Thread.sleep(_delayMilliseonds * (bytesRead / Math.max(_byteCountMaxDelay, 1)));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}
		return read;
	}

	@Override
	public void close() throws IOException {
		_inputStream.close();
	}

	/**
	 * A delay of 0 disables sleeping; a byteCount of 0 pauses after every byte.
	 */
	public void setReadDelay(long delayMilliseonds, long byteCount) {
		_delayMilliseonds = delayMilliseonds;
		_byteCountMaxDelay = byteCount;
	}
}
