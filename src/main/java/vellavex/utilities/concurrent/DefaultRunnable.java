package vellavex.utilities.concurrent;

/**
 * Base-Class for creating a default runnable
 */
public class DefaultRunnable implements Runnable
{
   @Override
   public void run()
   {
      /* Intentionally left blank */
   }

   /**
    * Returns a new no-op instance on every call.
    */
   public static DefaultRunnable build()
   {
      return new DefaultRunnable();
   }
}
