package vellavex.utilities.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements all methods of an {@link OutputStream} into empty methods,
 * so to suppress any output.
 */
public class DummyOutputStream extends OutputStream {

	public DummyOutputStream() {
	}

	/**
	 * Inherited bulk writes call this method once per byte, and all of them are discarded.
	 */
	@Override
	public void write(int b) throws IOException {
	}
}
