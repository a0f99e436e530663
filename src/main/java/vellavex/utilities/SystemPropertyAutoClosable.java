package vellavex.utilities;

import java.util.Objects;

/**
 * Autocloseable for set and restore a specific system property.
 */
public class SystemPropertyAutoClosable
   implements ISafeAutoCloseable
{
   /**
    * Creates an object of this class. This will set the system property <code>key</code> to the value <code>newValue</code> if it already exists or create it if it does not exist.
    * When closing this object the previous value will either be restored or the system property will be removed, if it did not exist before.
    *
    * @param key - Key of the system property to set.
    * @param newValue - New value of the system property <code>key</code>.
    */
   public SystemPropertyAutoClosable(String key, Object newValue)
   {
      Objects.requireNonNull(key);

      this._key = key;
      // Read before the change; null means the property did not exist and close removes it.
      this._value = System.getProperty(key);

      // A null newValue removes the property; other values are stored via String.valueOf, e.g.
      // Integer 8 becomes "8".
      if (newValue == null)
      {
         System.clearProperty(key);
      } // if
      else
      {
         System.setProperty(key, String.valueOf(newValue));
      } // else
   }

   @Override
   public void close()
   {
      // Each close restores the value captured at construction, overwriting any change made since.
      if (this._value == null)
      {
         System.clearProperty(this._key);
      } // if
      else
      {
         System.setProperty(this._key, this._value);
      } // else
   }

   /** The key of the system property which was set. */
   private String _key;

   /** Value of the system property before it was set. If this is <code>null</code> then the system property was not existing before. */
   private String _value;
}
