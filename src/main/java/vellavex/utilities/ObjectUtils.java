package vellavex.utilities;

import java.util.Objects;

/**
 * An Utility class providing object utility methods.
 */
public class ObjectUtils {

  /**
   * check for {@code null} safe equality. Returns {@code true} if both params are {@code null} too.
   * @deprecated use {@link Objects#equals(Object, Object)} instead
   * @param t1 object 1
   * @param t2 object 2
   * @return {@code true} if both objects are {@code null} OR equals (see {@link Object#equals(Object)})
   */
  @Deprecated
  public static final <T> boolean equalsSafely(final T t1, final T t2) {
    // Two nulls give true. A single null gives false without calling equals.
    return Objects.equals(t1, t2);
  }
  
}
