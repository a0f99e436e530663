package vellavex.utilities;

/**
 * Objects implementing this interface have to be used for
 * unregistering listeners.
 */
@FunctionalInterface
public interface IListenerRegistration {
  /**
   * Removes the listener that this registration was handed out for.
   */
  public void unregister();
}
