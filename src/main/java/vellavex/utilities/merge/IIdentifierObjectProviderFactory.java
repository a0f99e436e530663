package vellavex.utilities.merge;

/**
 * Factory interface to create an identifier object from an type.
 */
public interface IIdentifierObjectProviderFactory<T> {
  /**
   * The result is compared with equals against each old element's getIdentifier.
   */
  Object build(T component);
}
