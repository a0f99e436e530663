package vellavex.utilities.concurrent;

import vellavex.log.Log;
import vellavex.utilities.UtilitiesActivator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Collects items and hands them in batches to an IPartionizedRunnable on a shared pool. A batch is
 * sent when maxCount items were enqueued or the timeout passed since the last enqueue.
 */
public class GenericEventPartitionizer<T_Enqued> {
	public final static String ERROR_MESSAGE_ENQUEUED_WHILE_NOT_COLLECTING = "Tried to enqueue an object to an disposed event partitionizer!";

	/**
	 * Checks disposal again when the dispatcher finally calls it, so a batch dispatched before
	 * dispose but run afterwards is dropped.
	 */
	private final class PartionizedRunnableCallableWrapper<T_Enqued> implements Callable<Void> {
		private final IPartionizedRunnable<T_Enqued> _partionizedRunnable;
		private List<T_Enqued> _enqeuedElements;

		public PartionizedRunnableCallableWrapper(IPartionizedRunnable<T_Enqued> partionizedRunnable,
				List<T_Enqued> enqeuedElements) {
			_partionizedRunnable = partionizedRunnable;
			_enqeuedElements = enqeuedElements;
		}

		@Override
		public Void call() throws Exception {
			if (!_diposed.get()) {
				_partionizedRunnable.run(_enqeuedElements);
			}

			/*
			 * Open the chance for the runnable callback to help to get rid of the objects
			 * faster to free memory. Likely not too much work for the garbage collector but
			 * you never know.
			 */
			_enqeuedElements = null;

			return null;
		}

	}

	/**
	 * The name suffix shows the current purpose in thread dumps while a batch runs and is removed
	 * afterwards.
	 */
	private static class PartitionizerThread extends Thread {

		private String _originalName;

		public PartitionizerThread(Runnable target, String name) {
			super(target, name);
			_originalName = name;
		}

		public void setPurpose(String purpose) {
			if (purpose != null) {
				setName(_originalName + " [" + purpose + "]");
			} else {
				setName(_originalName);
			}
		}
	}

	private static ScheduledThreadPoolExecutor _scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "EventPartitionizer TimeOut-Scheduler");
				}
			});

	/**
	 * Four threads shared by all instances, with an unbounded queue, so submissions are not
	 * rejected. Nothing here waits for a previous batch, so two batches of one instance can run at
	 * the same time.
	 */
	private static ThreadPoolExecutor _partitionizerThreadPoolExecutor = new ThreadPoolExecutor(4, 4, 0,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

				private AtomicInteger _count = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					int current = _count.getAndAdd(1);
					return new PartitionizerThread(r, "EventPartitionizer " + current);
				}
			});

	private IPartionizedRunnable<T_Enqued> _partionizedRunnable;

	private int _maxCount;

	/**
	 * Counts enqueues since the last send, not list size. With rememberLastEventOnly the list
	 * holds one item while this grows, so a send still happens after maxCount enqueues.
	 */
	private int _count = 0;

	/**
	 * Copy of _count that getCount reads without taking _collectorSync.
	 */
	private AtomicInteger _atomicCounter = new AtomicInteger(0);

	private List<T_Enqued> _collectedObjects = new ArrayList<T_Enqued>();

	/**
	 * Runnables to run on the pool thread after the next batch; null when none are registered.
	 */
	private List<Runnable> _enqueuedToRunnableAfter;

	private Object _collectorSync = new Object();

	private AtomicBoolean _diposed = new AtomicBoolean(false);

	private String _purpose;

	private long _timeOut;

	private TimeUnit _timeOutTimeUnit;

	/**
	 * Guarded by _collectorSync.
	 */
	private ScheduledFuture<Object> _schedule;

	private boolean _rememberLastEventOnly;

	/**
	 * If true the events of this partitionizer are dispatched via the
	 * {@link IGenericCallableDispatcher} service, otherwise they are processed
	 * directly on the partitionizer thread.
	 */
	private boolean _dispatchAfterModelOperations;

	private Future<Void> _lastSubmittedEvents;

	@Deprecated
	public GenericEventPartitionizer(String name, IPartionizedRunnable<T_Enqued> iPartionizedRunnable,
			boolean dispatchAfterModelOperations) {
		this(name, 500, 1000, iPartionizedRunnable, false, dispatchAfterModelOperations);
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public GenericEventPartitionizer(String purpose, long timeOut, int maxCount,
			IPartionizedRunnable<T_Enqued> partionizedRunnable, boolean rememberLastEventOnly,
			boolean dispatchAfterModelOperations) {
		this(purpose, timeOut, TimeUnit.MILLISECONDS, maxCount, partionizedRunnable, rememberLastEventOnly,
				dispatchAfterModelOperations);
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public GenericEventPartitionizer(String purpose, long timeOut, TimeUnit timeOutTimeUnit, int maxCount,
			IPartionizedRunnable<T_Enqued> partionizedRunnable, boolean rememberLastEventOnly,
			boolean dispatchAfterModelOperations) {
		_partionizedRunnable = partionizedRunnable;
		_maxCount = maxCount;
		_purpose = purpose;
		_timeOut = timeOut;
		_timeOutTimeUnit = timeOutTimeUnit;
		_rememberLastEventOnly = rememberLastEventOnly;
		_dispatchAfterModelOperations = dispatchAfterModelOperations;

	}

	/**
	 * Enqueue an item. If there is a specified time out and the specified max count
	 * was not reached for this time then the queue will be polled and the enqueued
	 * items will be passed through the
	 * {@link IPartionizedRunnable#run(List)} method for further
	 * processing.
	 * 
	 * Note that the time-out will be canceled if the maximum amount of objects to
	 * enqueue are enqueued and processed. If the dispose was called then there is
	 * no method invocation passed to {@link IPartionizedRunnable} and the
	 * enqueued element will be discarded without processing.
	 * 
	 * @param event
	 */
	public void enqueueItem(T_Enqued event) {
		if (!isCollecting()) {
			Log.errorMessageWithStacktrace(false, ERROR_MESSAGE_ENQUEUED_WHILE_NOT_COLLECTING, new Object[] {});
			return;
		}

		synchronized (_collectorSync) {
			// Each enqueue restarts the timer, so the timeout counts from the last item. With 500
			// ms and 1000 items, an item every 100 ms sends nothing until the 1000th item, about
			// 100 s later.
			cancelTimeout();

			// The list is null after dispose; it is recreated when enqueueing is allowed again via
			// resumeEvents.
			if (_collectedObjects == null) {
				_collectedObjects = new ArrayList<>();
			}

			// Only the newest item is kept, at index 0.
			if (_rememberLastEventOnly && !_collectedObjects.isEmpty()) {
				_collectedObjects.set(0, event);
			} else {
				_collectedObjects.add(event);
			}

			_count++;
			_atomicCounter.set(_count);

			// Sent on the caller's thread while it holds _collectorSync; the runnable itself runs
			// on the pool.
			if (_count >= _maxCount) {
				sendPartionizedEvents();
			} else {
				scheduleTimeout();
			}
		}
	}

	private void scheduleTimeout() {

		// The callback takes _collectorSync itself. cancel(false) does not stop a callback already
		// running, which then sends whatever is collected at that moment.
		_schedule = _scheduledThreadPoolExecutor.schedule(new Callable<Object>() {

			@Override
			public Object call() throws Exception {
				sendPartionizedEvents();
				return null;
			}

		}, _timeOut, _timeOutTimeUnit);

	}

	private void cancelTimeout() {
		if (_schedule != null) {
			_schedule.cancel(false);
			_schedule = null;
		}
	}

	/**
	 * A fresh list is swapped in under the lock, so enqueueing goes on while the pool processes
	 * the old one. An empty or null list submits nothing.
	 */
	private void sendPartionizedEvents() {
		synchronized (_collectorSync) {

			// A finished future is forgotten, so dispose returns null when nothing is left to wait
			// for.
			if (_lastSubmittedEvents != null) {
				if (_lastSubmittedEvents.isDone()) {
					_lastSubmittedEvents = null;
				}
			}

			if (_collectedObjects == null || _collectedObjects.isEmpty()) {
				return;
			}

			// Passing reference to non static inner classes - collectedEvents will be
			// needed from inside!
			_count = 0;
			_atomicCounter.set(_count);
			final List<T_Enqued> toPost = _collectedObjects;

			_collectedObjects = new ArrayList<>();

			// Runnables registered before this send belong to this batch and leave with it.
			final List<Runnable> toRunnableAfter = _enqueuedToRunnableAfter;
			_enqueuedToRunnableAfter = null;

			_lastSubmittedEvents = _partitionizerThreadPoolExecutor.submit(new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					if (_dispatchAfterModelOperations) {
						/*
						 * Dispatch via GenericCallableDispatcher
						 */
						dispatchPartionizedRunnable(_partionizedRunnable, toPost);
					} else {
						// This cast holds because this pool's thread factory creates only
						// PartitionizerThread.
						PartitionizerThread ct = (PartitionizerThread) Thread.currentThread();
						ct.setPurpose(_purpose);
						try {
							_partionizedRunnable.run(toPost);
						} finally {
							ct.setPurpose(null);
						}
					}

					// Run after the batch on the same thread, in registration order.
					if (toRunnableAfter != null) {
						for (Runnable runnable : toRunnableAfter) {
							runnable.run();
						}
					}

					return null;
				}
			});

		}
	}

	/**
	 * Disposes this partitionizer. Enqueued items not sent yet are submitted a last
	 * time; items enqueued afterwards are rejected. The submitted partition
	 * handlers are executed in an own pool. Therefore use
	 * {@link GenericEventPartitionizer#joinForEventInterrupt()} to also wait for
	 * them to be processed.
	 * 
	 * @return the future of the last submitted events, or {@code null}
	 */
	public Future<Void> dispose() {
		// Set before taking the lock, so new enqueueItem calls are rejected while the final send
		// runs.
		_diposed.set(true);
		synchronized (_collectorSync) {
			cancelTimeout();
			sendPartionizedEvents();
			// Null marks the disposed state; enqueueItem recreates the list after resumeEvents.
			_collectedObjects = null;
			return _lastSubmittedEvents;
		}
	}

	public final void interrupt() {
		dispose();
	}

	/**
	 * Waits for the last submitted events to be processed. Enqueued elements that
	 * were not sent yet are not sent by this method.
	 *
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @deprecated Use {@link GenericEventPartitionizer#joinForEventInterrupt()}
	 */
	@Deprecated
	public final void join() throws InterruptedException, ExecutionException {
		Future<Void> lastSubmittedEvents = null;
		synchronized (_collectorSync) {
			if (_lastSubmittedEvents != null) {
				lastSubmittedEvents = _lastSubmittedEvents;
			}
		}

		if (lastSubmittedEvents != null) {
			/*
			 * Let the _lastSubmittedEvents run out and be processed, outside the criticial
			 * block, to prevent a deadlock.
			 */
			lastSubmittedEvents.get();
		}
	}

	/**
	 * Disposes this partitionizer and waits for the last submitted events to be
	 * processed. Enqueued elements that were not sent yet are sent first.
	 *
	 * @throws InterruptedException if the current thread is interrupted while
	 *                              waiting
	 * @throws ExecutionException   if the computation threw an exception
	 */
	public void joinForEventInterrupt() throws InterruptedException, ExecutionException {
		Future<Void> lastSubmittedEvents = dispose();
		if (lastSubmittedEvents != null) {
			/*
			 * Let the _lastSubmittedEvents run out and be processed, outside the criticial
			 * block, to prevent a deadlock.
			 */
			lastSubmittedEvents.get();
		}

	}

	/**
	 * Allows enqueueing again after dispose. Timeouts cancelled by dispose are not replayed.
	 */
	public void resumeEvents() {
		_diposed.set(false);
	}

	public String getPurpose() {
		return _purpose;
	}

	public final boolean isCollecting() {
		return !_diposed.get();
	}

	/**
	 * Without an activator or dispatcher service, the batch runs directly on the current pool
	 * thread. The service gets a wrapper that checks disposal again.
	 */
	private <T_Enqued> void dispatchPartionizedRunnable(IPartionizedRunnable<T_Enqued> partionizedRunnable,
			List<T_Enqued> objectsToBeProcessed) {
		if (UtilitiesActivator.getDefault() != null) {
			BundleContext bundleContext = UtilitiesActivator.getDefault().getBundle().getBundleContext();
			ServiceReference<IGenericCallableDispatcher> serviceReference = bundleContext
					.getServiceReference(IGenericCallableDispatcher.class);
			if (serviceReference != null) {
				IGenericCallableDispatcher service = bundleContext.getService(serviceReference);

				/*
				 * Partionize the work.
				 */
				try {
					service.dispatch(new PartionizedRunnableCallableWrapper<>(partionizedRunnable, objectsToBeProcessed));
				} finally {
					bundleContext.ungetService(serviceReference);
				}

			} else {

				/*
				 * No dispatcher service available, run directly.
				 */
				Log.errorMessage("No service for dispatching callable");
				partionizedRunnable.run(objectsToBeProcessed);
			}
		} else {
			partionizedRunnable.run(objectsToBeProcessed);
		}
	}

	/**
	 * If the partionizer has something to enqueue, enqueue a runnable "behind" these
	 * enqued elements.
	 * <p>
	 * <b>If nothing is enqueue, execute the runnable immediately!</b>
	 * 
	 * @param runnable
	 */
	public void enqueueAfterEventsOrExecuteIfNothingQueue(Runnable runnable) {
		// The runnable runs at once on the caller's thread while holding _collectorSync. The list
		// is also empty right after a send, so it does not wait for batches still being processed.
		synchronized (_collectorSync) {
			if (_collectedObjects != null && !_collectedObjects.isEmpty()) {
				if (_enqueuedToRunnableAfter == null) {
					_enqueuedToRunnableAfter = new ArrayList<>();
				}
				_enqueuedToRunnableAfter.add(runnable);
			} else {
				runnable.run();
			}
		}
	}

	/**
	 * Get the count of enqueued items since the last send.
	 * 
	 * @return
	 */
	public int getCount() {
		return _atomicCounter.get();
	}
	

}
