package vellavex.utilities.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Special {@link FutureTask} exposing the aggregated {@link Exception}. 
 */
public final class ExceptionExposingFutureTask<T_Result> extends FutureTask<T_Result>
{
   private Throwable _exception;

   public ExceptionExposingFutureTask(Callable<T_Result> callable)
   {
      super(callable);
   }

   @Override
   protected void setException(Throwable t)
   {
      // Stored before delegating, so getException reports the failure once the task completes. It
      // stays null on success or cancellation.
      _exception = t;
      super.setException(t);
   }

   /**
    * Returns the throwable if aggregated during run, otherwise null.
    * 
    * @return the throwable
    */
   public Throwable getException()
   {
      return _exception;
   }
}
