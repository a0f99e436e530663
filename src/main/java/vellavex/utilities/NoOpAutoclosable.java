/*
 * Implements SilentAutoClosable with a close that has no effect and throws nothing.
 */
package vellavex.utilities;

public class NoOpAutoclosable implements SilentAutoClosable {

	@Override
	public void close() {
		// do nothing
	}
}
