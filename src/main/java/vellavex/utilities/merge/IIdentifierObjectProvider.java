package vellavex.utilities.merge;

/**
 * Defines interface for getting the identifier of an class (never change identifier) used in an
 * AbstractCollectionWorker.
 */
public interface IIdentifierObjectProvider {
  /**
   * Compared with equals; a null identifier never matches any component.
   */
  Object getIdentifier();
}
