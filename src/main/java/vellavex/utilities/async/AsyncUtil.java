package vellavex.utilities.async;

import vellavex.log.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncUtil {

    /**
     * Wrapper for Futures.
     * 
     * @param <T>
     *            The type of the future to be be wrapped
     */
    public static class FutureWrapper<T> {
        private Future<T> _future;
        
        public FutureWrapper(Future<T> future) {
            _future = future;
        }

        /**
         * Await the finish.
         * 
         * Transforms checked exceptions into runtime exceptions.
         */
        public T awaitFinish() {
            // Blocks until the task ends. An interrupt or a task failure is logged and rethrown
            // unchecked.
            try {
                return _future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.logException("", e);
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                Log.logException("", e);
                throw new RuntimeException(e);
            }
        }

        /**
         * Unlike awaitFinish, this lets the checked exceptions propagate unchanged.
         */
        public T get() throws InterruptedException, ExecutionException {
            return _future.get();
        }

        public T get(int timeout, TimeUnit timeUnit)
                throws TimeoutException, InterruptedException,
                ExecutionException {
            // Also throws TimeoutException if the result is not ready in time. The task keeps
            // running.
            return _future.get(timeout, timeUnit);
        }
    }

    /**
     * Execute a runnable that returns no result asynchronously.
     * 
     * @param runnable
     *            The runnable to be executed
     * @return A wrapper for the future that is returned
     */
    public static FutureWrapper<?> execAsync(Runnable runnable) {
        // Each call gets its own single-thread executor. Shutting it down right after submit still
        // runs the submitted task, and the thread ends once that task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return new FutureWrapper<>(executor.submit(runnable));
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Execute a runnable that returns a result asynchronously.
     * 
     * @param callable
     *            The runnable to be executed
     * @return A wrapper for the future that is returned
     */
    public static <T> FutureWrapper<T> execAsync(Callable<T> callable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return new FutureWrapper<>(executor.submit(callable));
        } finally {
            executor.shutdown();
        }
    }

    @FunctionalInterface
    public interface IThrowingConsumer<T, E extends Exception> {
        public void accept(T input) throws E;
    }

    @FunctionalInterface
    public interface IThrowingFunction<T, R, E extends Exception> {
        public R apply(T input) throws E;
    }

    @FunctionalInterface
    public interface IThrowingRunnable<E extends Exception> {
        public void run() throws E;
    }

    /**
     * Every exception from the runnable, unchecked ones included, is rethrown wrapped in a
     * RuntimeException.
     */
    public static <E extends Exception> Runnable handlingConsumerWrapper(
            IThrowingRunnable<E> throwingConsumer, Class<E> exceptionClass) {
        return () -> {
            try {
                throwingConsumer.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        };
    }

}
