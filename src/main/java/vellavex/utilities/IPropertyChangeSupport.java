package vellavex.utilities;

import java.beans.PropertyChangeListener;

/**
 * Interface denoting classes that in principle allow to add property change listeners.<br>
 * When listeners are added or removed, the according method from implementation shall be called.
 */
public interface IPropertyChangeSupport {
  /**
   * Forwarded call shall add given listener.
   * 
   * @param l listener to add
   */
  void addPropertyChangeListener( PropertyChangeListener l );
  
  /**
   * Forwarded call shall remove given listener.
   * 
   * @param l listener to remove
   */
  void removePropertyChangeListener( PropertyChangeListener l );
}
