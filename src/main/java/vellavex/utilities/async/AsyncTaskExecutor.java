package vellavex.utilities.async;

import vellavex.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Execute tasks in a number of threads.
 * 
 * <p>
 * Not thread-safe.
 * </p>
 * 
 * @param <T>
 *            The input type of the tasks
 */
public class AsyncTaskExecutor<T> {

    private class TaskHandler implements Runnable {
        private ReentrantLock _lock = new ReentrantLock();
        private Condition _allDone = _lock.newCondition();
        private volatile boolean _finished = false;
        private volatile boolean _stopped = false;

        private Throwable _exception;

        @Override
        public void run() {
            try {
                // A handler exits as soon as the shared queue is empty, stopped or canceled.
                // Another thread may drain the queue between this check and the poll, so the poll
                // can return null.
                while (workToDo()) {
                    T task = _taskQueue.poll(100, TimeUnit.MILLISECONDS);
                    // A task taken after cancellation is dropped without running.
                    if (task != null && !_monitor.isCanceled()) {
                        _consumer.accept(task);
                    }
                }
            } catch (Exception e) {
                // A failing task ends this handler and clears the shared queue. Other handlers
                // then stop after their current task.
                handleException(e);
            } finally {
                // This runs in finally so that awaitFinished cannot block forever after a failure.
                signalDone();
            }
        }

        public boolean workToDo() {
            return !_stopped && !_monitor.isCanceled() && !_taskQueue.isEmpty();
        }

        private void signalDone() {
            _lock.lock();
            try {
                _finished = true;
                _allDone.signal();
            } finally {
                _lock.unlock();
            }
        }

        public void awaitFinished() {
            _lock.lock();
            try {
                // Only failures recorded by this handler are rethrown. A handler that failed
                // before the wait throws without waiting.
                checkException();
                while (!_finished) {
                    _allDone.await();
                }
                checkException();
            } catch (InterruptedException e) {
                // The interrupt flag is restored before wrapping so that callers up the stack
                // still see it.
                Thread.currentThread().interrupt();
                Log.logException("", e);
                throw new AsyncTaskExecutionException(e);
            } finally {
                _lock.unlock();
            }
        }

        private void handleException(Exception e) {
            _lock.lock();
            try {
                Log.logException("Error during task execution", e);
                _exception = e;
                _taskQueue.clear();
            } finally {
                _lock.unlock();
            }
        }

        /**
         * Only the loop flag is set, so a task already inside the consumer runs to completion.
         */
        public void stop() {
            _stopped = true;
            _threadPool.shutdown();
        }

        private void checkException() {
            if (_exception != null) {
                throw new AsyncTaskExecutionException(_exception);
            }
        }

    };

    private ExecutorService _threadPool;

    private LinkedBlockingQueue<T> _taskQueue = new LinkedBlockingQueue<>();

    private int _threadCount;

    private Consumer<T> _consumer;

    private Collection<TaskHandler> _handlers = new ArrayList<>();

    private IProgressMonitor _monitor;

    /**
     * Create a new task executor.
     * 
     * @param threadCount
     *            The number of threads to be used for task execution
     * @param monitor
     *            The {@link IProgressMonitor}: If monitor#isCanceled() is true, no new
     *            tasks will be executed, otherwise, the executor will shut down
     *            cleanly.
     */
    public AsyncTaskExecutor(int threadCount, IProgressMonitor monitor) {
        this(threadCount, null, monitor);
    }

    /**
     * Create a new task executor.
     * 
     * @param threadCount
     *            The number of threads to be used for task execution
     * @param threadName
     *            The name of the threads used
     * @param monitor
     *            The {@link IProgressMonitor}: If monitor#isCanceled() is true, no new
     *            tasks will be executed, otherwise, the executor will shut down
     *            cleanly.
     */
    public AsyncTaskExecutor(int threadCount, String threadName, IProgressMonitor monitor) {
        _threadCount = threadCount;
        _monitor = monitor;
        _threadPool = createThreadPool(threadCount, threadName);
    }

    /**
     * Execute the given tasks concurrently.
     * 
     * @param taskConsumer
     *            Consumes the given tasks concurrently
     * @param tasks
     *            The tasks to be executed
     */
    public void execute(Consumer<T> taskConsumer, Collection<? extends T> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // Tasks must be queued before the handlers start, because a handler that sees an empty
        // queue finishes immediately.
        _taskQueue.addAll(tasks);
        _consumer = taskConsumer;
        // Each call adds another threadCount handlers. Handlers accumulate across calls, and
        // awaitFinish waits on all of them.
        for (int i = 0; i < _threadCount; ++i) {
            TaskHandler taskHandler = new TaskHandler();
            _handlers.add(taskHandler);
            _threadPool.execute(taskHandler);
        }
    }

    /**
     * Wait until all tasks have been executed or the {@link IProgressMonitor} was
     * canceled.
     */
    public void awaitFinish() {
        for (TaskHandler taskHandler : _handlers) {
            taskHandler.awaitFinished();
        }
    }

    /**
     * Stop all tasks that have not been started yet.
     */
    public void stopTaskExecution() {
        // Shutdown still runs handlers already submitted. The stop flags make their loops end
        // after the current task.
        _threadPool.shutdown();
        for (TaskHandler taskHandler : _handlers) {
            taskHandler.stop();
        }
    }

    private static ExecutorService createThreadPool(int threadCount, String threadName) {
        if (threadName == null) {
            return Executors.newFixedThreadPool(threadCount);
        }
        // Every thread receives the same name.
        return Executors.newFixedThreadPool(threadCount,
                (runnable) -> new Thread(runnable, threadName));
    }

}
