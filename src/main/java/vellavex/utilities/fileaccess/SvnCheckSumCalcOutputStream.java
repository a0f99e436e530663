/*
 * Passes every written byte through to the wrapped stream and feeds the same bytes into an MD5
 * digest, so getChecksum gives the hash of all data written so far. close and flush only delegate,
 * and the digest stays readable after close.
 */
package vellavex.utilities.fileaccess;

import vellavex.log.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Output stream wrapper that calculates an MD5 checksum of the written data.
 */
public class SvnCheckSumCalcOutputStream extends OutputStream {

	private OutputStream _wrapped;
	private MessageDigest _digest;

	public SvnCheckSumCalcOutputStream(OutputStream wrapped) {
		_wrapped = wrapped;
		try {
			_digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			Log.logException(Messages.getString("SvnCheckSumCalcu.NoCheckSumCaluclation"), ex);
			throw new RuntimeException(Messages.getString("SvnCheckSumCalcu.NoCheckSumCaluclation"), ex);
		}
	}

	public String getChecksum() {
		return FileUtil.toHexString(_digest);
	}

	@Override
	public void write(int b) throws IOException {
		// The digest is updated before the write, so bytes whose write throws are already counted
		// in the checksum.
		_digest.update((byte) b);
		_wrapped.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Only the len bytes starting at off are hashed, the same bytes that are forwarded.
		_digest.update(b, off, len);
		_wrapped.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		_wrapped.close();
	}

	@Override
	public void flush() throws IOException {
		_wrapped.flush();
	}

}
