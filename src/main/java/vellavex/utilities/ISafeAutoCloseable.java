package vellavex.utilities;

/**
 * Variant for AutoCloseable, which is not allowed to throw exceptions.
 */
public interface ISafeAutoCloseable extends AutoCloseable {

  /**
   * Redeclared without a throws clause, so try-with-resources needs no catch block.
   */
  @Override
  void close();
  
  /**
   * The No-Operations AutoClosable object.
   */
  static ISafeAutoCloseable NOOP = () -> { /* NOOP */ };

}
