package vellavex.utilities.concurrent;

import vellavex.utilities.Messages;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Utility class for cleaning a direct buffer via reflection.
 */
public class CleanerCompat
{
   private static final Method CLEANER;
   private static Method _clean;

   private static final String NECESSARY_CONFIG_STRING = "--add-opens=java.base/jdk.internal.ref=ALL-UNNAMED --add-opens=java.base/sun.nio.ch=ALL-UNNAMED";

   static
   {
      try
      {
         // Resolved once at class load. A failure makes class initialization fail with
         // IllegalStateException.
         Class<?> directByteBuffer = Class.forName("sun.nio.ch.DirectBuffer");
         CLEANER = directByteBuffer.getMethod("cleaner");
      }
      catch (final ReflectiveOperationException e)
      {
         throw new IllegalStateException(e);
      }
   }

   /**
    * @param buffer The buffer to clean.
    * @throws CleanerCompatReflectionException if a problem occurs require a package opening as described in {@code NECESSARY_CONFIG_STRING}.
    */
   public static void clean(final ByteBuffer buffer)
   {
      try
      {
         final Object cleaner = CLEANER.invoke(buffer);
         // A null cleaner means there is nothing to release.
         if (cleaner == null)
         {
            return;
         }
         // Looked up from the first cleaner's runtime class and cached for later calls.
         if (_clean == null)
         {
            _clean = cleaner.getClass().getMethod("clean");
         }
         _clean.invoke(cleaner);
      }
      catch (final ReflectiveOperationException exception)
      {
         // The message names the --add-opens options needed for reflective access.
         throw new CleanerCompatReflectionException(
            Messages.getString("CleanerCompat.ReflectionException", NECESSARY_CONFIG_STRING), exception);
      }
   }
}
