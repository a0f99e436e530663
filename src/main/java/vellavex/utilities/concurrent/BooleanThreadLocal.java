package vellavex.utilities.concurrent;

import vellavex.utilities.ISafeAutoCloseable;

import java.util.function.BooleanSupplier;

/**
 * Additional functionality for {@link ThreadLocal} holding a {@link Boolean} with a configurable initial value.
 */
public class BooleanThreadLocal extends ThreadLocal<Boolean> implements BooleanSupplier
{
   private Boolean _initialValue;

   public BooleanThreadLocal(Boolean initialValue)
   {
      _initialValue = initialValue;
   }

   @Override
   protected Boolean initialValue()
   {
      return _initialValue;
   }

   /** Change the initial value.
    * 
    * @param initialValue the new default initial value */
   protected void setInitialValue(Boolean initialValue)
   {
      _initialValue = initialValue;
   }

   @Override
   public boolean getAsBoolean()
   {
      // A null value counts as false.
      return Boolean.TRUE.equals(get());
   }

   /** Set the value to a new value. If {@link ThreadLocal#get()} returned the initial value, {@link #remove()} will be called on close. Otherwise the old value is restored with {@link #set(Object)}. */
   public ISafeAutoCloseable execWithValue(boolean newValue)
   {
      Boolean previous = get();
      set(newValue);
      // Compared by reference. Autoboxed booleans are the cached TRUE and FALSE, so an explicitly
      // set value equal to the initial one also takes the remove path.
      if (previous == initialValue())
      {
         return () -> remove();
      }
      return () -> set(previous);
   }
}
