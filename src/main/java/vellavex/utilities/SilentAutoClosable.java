package vellavex.utilities;

/**
 * Like AutoCloseable but without Exception on close
 */
public interface SilentAutoClosable extends AutoCloseable {
	/**
	 * Drops the throws clause, so try-with-resources needs no catch.
	 */
	@Override
	public void close();
}
