package vellavex.utilities;

/**
 *
 * A noop {@link ISafeAutoCloseable} implementation.
 * Treat instances as singleton and use {@link ISafeAutoCloseable#NOOP}.
 * 
 */
public class NoOpSafeAutoClosable implements ISafeAutoCloseable {
  
  /**
   * @see java.lang.AutoCloseable#close()
   */
  @Override
  public void close() {
    // NOOP
  }
}
