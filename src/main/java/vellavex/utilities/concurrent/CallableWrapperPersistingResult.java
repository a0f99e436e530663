package vellavex.utilities.concurrent;

import java.util.concurrent.Callable;

/** Special ICallable wrapper that persist the result even if the future gets cancelled.  */
public class CallableWrapperPersistingResult<T_Result> extends CallableWrapper<T_Result>
{
   private T_Result _result;

   public CallableWrapperPersistingResult(Callable<T_Result> callable)
   {
      super(callable);
   }

   @Override
   public T_Result call() throws Exception
   {
      // Stored before returning, so getReturnValue still sees it after the future is cancelled. It
      // stays null if call threw.
      _result = super.call();
      return _result;
   }

   public T_Result getReturnValue()
   {
      return _result;
   }
}
