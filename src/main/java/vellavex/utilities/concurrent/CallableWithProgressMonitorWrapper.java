package vellavex.utilities.concurrent;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Wrapper for a @see {@link IExecuteWithProgress} to get an @see {@link ICallable} of the
 * {@link IExecuteWithProgress}.
 * 
 * @param <T>
 *    The return type of the {@link IExecuteWithProgress#execute(IProgressMonitor)} function.
 */
public class CallableWithProgressMonitorWrapper<T> implements ICallable<T, RuntimeException>
{
   private IProgressMonitor _monitor;
   private IExecuteWithProgress<T> _executable;

   /**
    * Create a new wrapper.
    * 
    * @param monitor
    *    The progress monitor the execute function is executed with.
    * @param executable
    *    The executable to wrap.
    */
   public CallableWithProgressMonitorWrapper(IProgressMonitor monitor, IExecuteWithProgress<T> executable)
   {
      _monitor = monitor;
      _executable = executable;
   }

   @Override
   public T call()
   {
      // Every call passes the same monitor that was given at construction. Checked exceptions
      // cannot pass through, because the exception type is RuntimeException.
      return _executable.execute(_monitor);
   }
}
