package vellavex.utilities;

import vellavex.utilities.concurrent.ICallable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@link RecursiveMethodCallPreventer} ensures that customized calls, implementable with lambdas, are not
 * executed for recursive or nested calls. <br>
 * Instances can be retrieved by calling {@link #buildInstance(ICallable)}, which is a factory method, using a cache
 * that will return the same instance, if the method is called twice by the same thread. The first call to
 * {@link #execute()} then will do the functional call to the lambda, the second call will be ignored - this, as long as
 * the first call has not finished. <br>
 * The cache will lead to new instances, whenever the {@link #execute()} method has finished.
 * 
 */
public class RecursiveMethodCallPreventer {
  private ICallable<Void, RuntimeException> _callable;
  private boolean _recursiveCall = false;
  /**
   * There is at most one instance per thread, and it stays only while its outermost execute() is
   * running.
   */
  private static Map<Thread, RecursiveMethodCallPreventer> _instanceMap = new ConcurrentHashMap<>();

  /**
   * Creates a new instance that will execute the given lambda within {@link #execute()}, but not the second time it's
   * executed within the same thread (this, as long as the first {@link #execute()} has not completed).
   * 
   * @param callable the lambda to execute.
   */
  private RecursiveMethodCallPreventer(ICallable<Void, RuntimeException> callable) {
    _callable = callable;
  }

  /**
   * Execute the set callable, but ensure that it can only be called one at a time.
   * 
   * @throws RuntimeException when executing
   */
  public void execute() throws RuntimeException {
    // A nested call on the same instance returns without calling the lambda. This return is
    // outside the try, so it leaves the map entry in place.
    if (_recursiveCall) {
      return;
    }
    _recursiveCall = true;
    try {
      _callable.call();
    } finally {
      // The finally resets the flag even when the callable throws, so later calls still run.
      _recursiveCall = false;
      // Removing the entry lets the next buildInstance on this thread create a fresh instance with
      // its new callable.
      _instanceMap.remove(Thread.currentThread());
    }
  }
  
  /**
   * Prepare an instance of {@link RecursiveMethodCallPreventer} using the given callable {@link ICallable}. <br>
   * <br>
   * <b>Note:</b> only one call to the same method can be executed at the same time. For subsequent calls to the method
   * the same instance is delivered per thread.
   * 
   * @param callable to execute one {@link #execute()}.
   * @return the instance to manage the nested or recursive call to the callable.
   */
  public static RecursiveMethodCallPreventer buildInstance(ICallable<Void, RuntimeException> callable) {
    Thread currentThread = Thread.currentThread();
    // While an instance exists for this thread, the callable passed in is ignored and the stored
    // one is returned.
    RecursiveMethodCallPreventer retVal = _instanceMap.get(currentThread);
    if (retVal == null) {
      retVal = new RecursiveMethodCallPreventer(callable);
      _instanceMap.put(currentThread, retVal);
    }
    return retVal;
  }

  /**
   * Get current instance map size for debugging - e.g. asserts.
   * 
   * @return size
   */
  public int getSizeOfInstanceMap() {
    // The map is static, so this counts instances across all threads, not only this instance.
    return _instanceMap.size();
  }
}
