package vellavex.utilities;

/** This interface should be used, whenever a close operation should be
 * available that is more generic than the Java {@link java.io.Closeable} or even the
 * {@link AutoCloseable} interface. It can be used when an object should not be known
 * as a concrete class but just as a generic resource that must be closed when
 * it is not needed anymore.
 * 
 * @see java.io.Closeable
 * @see AutoCloseable
 */
@Deprecated
public interface IClosable {

  /** Close the object. This method should generally not propagate any
   * exception.
   * 
   */
  public void close();
  
}
