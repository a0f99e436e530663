package vellavex.utilities.concurrent;

import vellavex.log.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils
{
	private static SynchronousQueue<Runnable>							BLOCKING_QUEUE					= new SynchronousQueue<>();
	/**
	 * A SynchronousQueue stores no tasks. Each submission goes to an idle thread or starts a new
	 * one, up to Integer.MAX_VALUE threads. Threads beyond the 2 core threads end after 60 idle
	 * seconds.
	 */
	private static ThreadPoolExecutor									THREAD_POOL						= new ThreadPoolExecutor(2, //minimum capacity corePoolSize
			Integer.MAX_VALUE, //maximum capacity
			60, //keepAliveTime until idle threads are removed from the pool
			TimeUnit.SECONDS,
			BLOCKING_QUEUE
	);
	/**
	 * Maps a child thread to its top level parent. Every access holds MAP_SYNC_OBJECT.
	 */
	private static final Map<Thread, Thread>							CHILD_2_TOP_LEVEL_PARENT		= new HashMap<>();
	private static final Object											MAP_SYNC_OBJECT					= new Object();

	/**
	 * @return current minimum thread capacity
	 */
	public final static int getMinimumCapacity()
	{
		return THREAD_POOL.getCorePoolSize();
	}

	/**
	 * @return current maximum thread capacity
	 */
	public final static int getMaximumCapacity()
	{
		return THREAD_POOL.getMaximumPoolSize();
	}

	/**
	 * @return current thread pool size
	 */
	public final static int getCurrentPoolSize()
	{
		return THREAD_POOL.getPoolSize();
	}

	/**
	 * @return keep alive time currently set in seconds
	 */
	public final static long getCurrentPoolKeepAliveTimeSeconds()
	{
		return THREAD_POOL.getKeepAliveTime(TimeUnit.SECONDS);
	}

	/**
	 * Holds the submitter's stack trace per future. Every access holds LOG_SYNC_OBJECT, and done
	 * entries are pruned only on the next submission.
	 */
	private static final Map<Future<?>, StackTraceElement[]>	FUTURE_2_STACKTRACE_MAP			= new HashMap<>();
	private static final Object									LOG_SYNC_OBJECT					= new Object();

	/**
	 * Executes the given runnable in a thread of the underlying thread pool. Exceptions thrown by the runnable are
	 * logged and rethrown.
	 * <p>
	 * A {@link RejectedExecutionException} may be thrown if the thread pool rejects the execution.
	 */
	public final static Future<Void> executeInSeparateThread(Runnable runnable)
	{
		// Runnable.run throws no checked exceptions, so the rethrow is unchecked. It lands in the
		// future and appears as ExecutionException from get, after being logged on the pool
		// thread.
		Callable<Void> callableWrapper = new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				try
				{
					runnable.run();
					return null;
				}
				catch (Throwable e)
				{
					Log.logException("unhandled exception in separate thread", e);
					throw e;
				}
			}
		};
		return executeInSeparateThread(callableWrapper);
	}

	/**
	 * Executes the given callable in a thread of the underlying thread pool.
	 * <p>
	 * A {@link RejectedExecutionException} may be thrown if the thread pool rejects the execution; the stack traces
	 * of the pending futures are logged in that case.
	 */
	public final static <T_Result> Future<T_Result> executeInSeparateThread(Callable<T_Result> callable)
	{
		synchronized (LOG_SYNC_OBJECT)
		{// remove futures which are already done from the stacktrace map
			clearUpFuture2StacktraceMap();
		}

		Future<T_Result> future = null;
		try
		{
			// The default AbortPolicy throws here. A handler set through
			// setRejectedExecutionHandler may not throw, and then the catch below is skipped.
			future = THREAD_POOL.submit(callable);
		}
		catch (RejectedExecutionException ree)
		{
			synchronized (LOG_SYNC_OBJECT)
			{// log the stacktraces of the futures still pending
				logOpenStacktraces();
				throw ree;
			}
		}

		synchronized (LOG_SYNC_OBJECT)
		{// new future is added to stacktrace map
			// Recorded after submission, so a fast task may already be done. Its entry is then
			// removed on the next call.
			FUTURE_2_STACKTRACE_MAP.put(future, Thread.currentThread().getStackTrace());
		}
		return future;
	}

	/**
	 * The caller must hold LOG_SYNC_OBJECT.
	 */
	private static void logOpenStacktraces()
	{
		Log.errorMessage("START ---------------- Not processed future stacktraces pending in ThreadUtils ---------------- START");
		for (Future<?> future : FUTURE_2_STACKTRACE_MAP.keySet())
		{
			StackTraceElement[] stackTraceElements = FUTURE_2_STACKTRACE_MAP.get(future);
			Log.logInfoText("Stacktrace for future: " + future);
			for (StackTraceElement stackTraceElement : stackTraceElements)
			{
				Log.errorMessage("\tat " + stackTraceElement);
			}
			Log.errorMessage("");
		}
		Log.errorMessage("END ------------------ Not processed future stacktraces pending in ThreadUtils ------------------ END");
	}

	private static void clearUpFuture2StacktraceMap()
	{
		//check if futures are already processed
		Set<Future<?>> keySetCopy = new HashSet<>();
		// Iterates a copy so that removing entries does not throw ConcurrentModificationException.
		// The caller must hold LOG_SYNC_OBJECT.
		keySetCopy.addAll(FUTURE_2_STACKTRACE_MAP.keySet());
		for (Future<?> regFuture : keySetCopy)
		{
			if (regFuture.isDone())
			{
				FUTURE_2_STACKTRACE_MAP.remove(regFuture);
			}
		}
	}

	/**
	 * Run the given {@link ICallable} within the current thread, but register it as the child of the given parent
	 * thread.
	 * <p>
	 * The current thread is registered with the top level parent of the given parent thread and deregistered after
	 * the execution. If the current thread itself already is a parent of the given parent thread, nothing is
	 * registered.
	 * 
	 * @param parentThread
	 *            The thread, of which the current thread should be a child.
	 * @param callable
	 *            The {@link ICallable} which should be executed by this child thread.
	 * @return the result of the given {@link ICallable} execution.
	 * 
	 * @throws T_CallException
	 *             if the execution of the given {@link ICallable} fails.
	 */
	public static <T_Result, T_CallException extends Exception> T_Result runAsChildThread(Thread parentThread, ICallable<T_Result, T_CallException> callable)
			throws T_CallException
	{
		// Running on the parent itself needs no registration.
		if (parentThread == Thread.currentThread())
		{
			return callable.call();
		}

		// Starts true so the finally still removes an entry if call throws after registration.
		boolean unregisterChildThread = true;
		try
		{
			synchronized (MAP_SYNC_OBJECT)
			{
				//check parent of this thread
				Thread topLevelParent = parentThread;
				Thread parentOfParent = CHILD_2_TOP_LEVEL_PARENT.get(parentThread);
				// Entries normally point straight to a top level parent. A longer chain arises
				// when a parent registered after its child. Example: C maps to B and B maps to A,
				// so a child of C is mapped to A.
				while (parentOfParent != null)
				{
					if (parentOfParent == Thread.currentThread())
					{//loop found, this thread is the top parent of the parent thread
						break;
					}
					//parent of parent becomes top level parent
					topLevelParent = parentOfParent;
					//check for further parent of parent
					parentOfParent = CHILD_2_TOP_LEVEL_PARENT.get(parentOfParent);
				}
				// The current thread is an ancestor of the parent. Registering it would create a
				// cycle in the map.
				if (parentOfParent == Thread.currentThread())
				{//nothing to register here
					unregisterChildThread = false;
				}
				else
				{
					// A nested call on the same thread replaces the outer entry, and its finally
					// removes the entry completely.
					Thread replacedThread = CHILD_2_TOP_LEVEL_PARENT.put(Thread.currentThread(), topLevelParent);
					if (replacedThread != null)
					{
						Log.warning("Replaced Thread {0} of parent {1} and top level parent {2} already deregistered",
								Thread.currentThread(), parentThread, topLevelParent);
					}
				}
			}
			return callable.call();
		}
		finally
		{
			if (unregisterChildThread)
			{
				synchronized (MAP_SYNC_OBJECT)
				{
					Thread removedTopLevelParent = CHILD_2_TOP_LEVEL_PARENT.remove(Thread.currentThread());
					if (removedTopLevelParent == null)
					{
						Log.warning("Child Thread {0} of {1} already deregistered", Thread.currentThread(), parentThread);
					}
				}
			}
		}
	}

	public static Thread getTopLevelParentThreadForChildThread(Thread childThread)
	{
		synchronized (MAP_SYNC_OBJECT)
		{
			// Returns null for a thread not running inside runAsChildThread.
			return CHILD_2_TOP_LEVEL_PARENT.get(childThread);
		}
	}

	/**
	 * @return the currently defined rejected execution handler of the underlying thread pool
	 */
	public static RejectedExecutionHandler getRejectedExecutionHandler()
	{
		return THREAD_POOL.getRejectedExecutionHandler();
	}

	/**
	 * Sets the {@link RejectedExecutionHandler} of the underlying thread pool.
	 * 
	 * @param handler
	 *            handles executions rejected by the thread pool
	 */
	public static void setRejectedExecutionHandler(RejectedExecutionHandler handler)
	{
		THREAD_POOL.setRejectedExecutionHandler(handler);
	}
}
