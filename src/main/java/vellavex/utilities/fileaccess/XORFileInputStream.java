package vellavex.utilities.fileaccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a file whose bytes are XORed with a constant; XORing again restores each byte.
 */
public class XORFileInputStream extends FileInputStream {
	public XORFileInputStream(File file) throws FileNotFoundException {
		super(file);
	}

	public XORFileInputStream(String name) throws FileNotFoundException {
		super(name);
	}

	@Override
	public int read() throws IOException {
		// Keep simple: call the super's method, but keep the end of stream marker
		int value = super.read();
		// End of stream (-1) is passed through unchanged; a data byte stays within 0..255 after
		// the XOR.
		return value == -1 ? -1 : value ^ 0x6a;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	// read() might return s.th. else than the whole array then
	// Use another (heap space based) array to catch the read
	// value.
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		byte[] tmp = new byte[len];
		int readCount = super.read(tmp);
		// At end of stream readCount is -1, so nothing is copied and -1 is returned.
		int co = Math.min(readCount, tmp.length);
		for (int i = 0; i < co; i++) {
			b[i + off] = (byte) (tmp[i] ^ 0x6a);
		}
		return readCount;
	}
}
