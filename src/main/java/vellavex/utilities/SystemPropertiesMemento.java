package vellavex.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which stores old system properties so that they can be restored later on.
 */
public class SystemPropertiesMemento
{
   /**
    * Set the system property <code>key</code> to the new value <code>value</code>. Restore old value of the system property when {@link #restoreOldSystemProperties()} was called.
    * @param key - System property which shall be restored after calling {@link #restoreOldSystemProperties()}.
    * @param value - New value for the system property.
    */
   public void setProperty(String key, String value)
   {
      // Only the first call for a key records the previous value, so restoring returns to the
      // state before that first call. Later calls set value, or remove the property for null, as
      // the first call does.
      if (this._closables.containsKey(key))
      {
         if (value == null)
         {
            System.clearProperty(key);
         } // if
         else
         {
            System.setProperty(key, value);
         } // else
      } // if
      else
      {
         this._closables.put(key, new SystemPropertyAutoClosable(key, value));
      } // else
   }

   /**
    * Restore all previous system properties.
    */
   public void restoreOldSystemProperties()
   {
      // Each key has exactly one closable, so the restore order does not matter.
      this._closables.values().forEach(SystemPropertyAutoClosable::close);
      this._closables.clear();
   }

   /** Information about the autocloseables that need to be deactivated. */
   private Map<String, SystemPropertyAutoClosable> _closables = new HashMap<>();
}
