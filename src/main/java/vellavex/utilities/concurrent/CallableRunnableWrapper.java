/*
 * Adapts a Runnable to ICallable: call runs it, returns null and allows only unchecked exceptions.
 */
package vellavex.utilities.concurrent;

public class CallableRunnableWrapper implements ICallable<Object, RuntimeException>
{
   private Runnable _runnable;

   public CallableRunnableWrapper(Runnable runnable)
   {
      _runnable = runnable;
   }

   @Override
   public Object call() throws RuntimeException
   {
      _runnable.run();
      return null;
   }
}
