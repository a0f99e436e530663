package vellavex.utilities.fileaccess;

import vellavex.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Input stream wrapper that calculates an MD5 checksum and the length of the read data.
 */
public class SvnCheckSumCalcInputStream extends InputStream {

	private InputStream _wrapped;
	private MessageDigest _digest;
	private long _length = 0L;
	private MessageDigest _markDigest;
	private long _markLength;

	public SvnCheckSumCalcInputStream(InputStream wrapped) {
		_wrapped = wrapped;
		try {
			// MD5 must be supported by every Java platform, so this is not expected in practice.
			_digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			Log.logException(Messages.getString("SvnCheckSumCalcu.NoCheckSumCaluclation"), ex);
			throw new RuntimeException(Messages.getString("SvnCheckSumCalcu.NoCheckSumCaluclation"), ex);
		}
	}

	public String getChecksum() {
		return FileUtil.toHexString(_digest);
	}

	/**
	 * Counts the bytes delivered through the read methods since construction.
	 */
	public long getLength() {
		return _length;
	}

	@Override
	public int read() throws IOException {
		int result = _wrapped.read();
		if (result != -1) {
			// read() returns 0..255; the cast keeps the same eight bits, e.g. 200 becomes -56.
			_digest.update((byte) result);
			_length++;
		}
		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int result = _wrapped.read(b, off, len);
		if (result != -1) {
			// Only the bytes actually returned are hashed and counted, not len; a read of 3 bytes
			// into a buffer of 8 adds 3 to the length.
			_digest.update(b, off, result);
			_length += result;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException {
		_wrapped.close();
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#mark(int)
	 */
	@Override
	public synchronized void mark(int readlimit) {
		_wrapped.mark(readlimit);
		// The checksum and length at the mark are kept, so bytes read again after reset are hashed
		// and counted once.
		_markDigest = copy(_digest);
		_markLength = _length;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	@Override
	public int available() throws IOException {
		return _wrapped.available();
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	@Override
	public boolean markSupported() {
		return _wrapped.markSupported();
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	@Override
	public synchronized void reset() throws IOException {
		_wrapped.reset();
		if (_markDigest != null) {
			_digest = copy(_markDigest);
			_length = _markLength;
		}
	}

	private static MessageDigest copy(MessageDigest digest) {
		try {
			return (MessageDigest) digest.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public long skip(long n) throws IOException {
		return _wrapped.skip(n);
	}

}
