/*
 * Exposes the remaining bytes of a ByteBuffer as an InputStream; each read advances the buffer's
 * position, so reading consumes the buffer.
 */
package vellavex.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * This class wraps a byte buffer so that it can be accessed by a stream operations.
 */
public class ByteBufferInputStream extends InputStream {

    private final ByteBuffer _bb;

    public ByteBufferInputStream(ByteBuffer bb) {
        _bb = bb;
    }

    @Override
    public int available() {
        return _bb.remaining();
    }

    @Override
    public int read() throws IOException {
        if (!_bb.hasRemaining()) {
            return -1;
        }
        // Masking maps a signed byte such as -1 to 255, leaving -1 to mean end of stream.
        return _bb.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        if (!_bb.hasRemaining()) {
            return -1;
        }

        // For example, len 100 with 30 remaining copies and returns 30.
        int read = Math.min(len, _bb.remaining());
        _bb.get(bytes, off, read);
        return read;
    }
}
