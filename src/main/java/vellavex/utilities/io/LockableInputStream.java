package vellavex.utilities.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream which deny access until {@link #unlock()} is called.
 */
public class LockableInputStream extends FilterInputStream {

    /** lock indicator */
    private boolean _isLocked = true;

    /**
     * Starts locked: every read, skip and close throws IOException until unlock is called, and
     * unlocking cannot be undone.
     */
    public LockableInputStream(final InputStream in) {
        super(in);
    }

    /**
     * unlock stream
     */
    public void unlock() {
        _isLocked = false;
    }

    @Override
	public int read() throws IOException {
        checkLock();
        return super.read();
    }

    @Override
	public int read(final byte[] b) throws IOException {
        checkLock();
        return super.read(b);
    }

    @Override
	public int read(final byte[] b, final int off, final int len)
            throws IOException {
        checkLock();
        return super.read(b, off, len);
    }

    @Override
	public long skip(final long n) throws IOException {
        checkLock();
        return super.skip(n);
    }

    @Override
	public void close() throws IOException {
        // Close is guarded too, so a locked wrapper cannot close the wrapped stream.
        checkLock();
        super.close();
    }

    /**
     * check if stream is locked. if, stop the access with
     * <code>IOException</code>
     *
     * @throws IOException
     *             if stream is locked
     */
    private void checkLock() throws IOException {
        if (_isLocked) {
            throw new IOException("stream hasn't been unlocked");
        }
    }

}
