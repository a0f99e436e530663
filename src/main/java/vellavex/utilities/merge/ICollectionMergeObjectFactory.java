package vellavex.utilities.merge;

/**
 * Defines interface for creating an object of type T from an object of type T2.
 */
public interface ICollectionMergeObjectFactory<T, T2> {
  /**
   * Build object out of object from the other type
   * <p>
   * Null-Check required!
   * 
   * @param updateComponent
   */
  T build(T2 updateComponent);
}
