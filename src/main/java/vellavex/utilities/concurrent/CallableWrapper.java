/*
 * Passes call straight to the wrapped Callable, so its result or any checked exception reaches the
 * ICallable caller unchanged.
 */
package vellavex.utilities.concurrent;

import java.util.concurrent.Callable;

/**
 * Wraps a {@link Callable} in an {@link ICallable}.
 */
public class CallableWrapper<T_Result> implements ICallable<T_Result, Exception>
{
   private Callable<T_Result> _callable;

   public CallableWrapper(Callable<T_Result> callable)
   {
      _callable = callable;
   }

   @Override
   public T_Result call() throws Exception
   {
      return _callable.call();
   }
}
