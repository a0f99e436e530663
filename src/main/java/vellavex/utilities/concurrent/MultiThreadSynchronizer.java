package vellavex.utilities.concurrent;

import vellavex.utilities.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Use this class to mark critical sections in a multi threaded environment.
 * Therefore use an object that represents the critical section and pass it
 * along with a runnable to the {@link #runBlockingTransactional(Object, Runnable)} method.
 * This method runs the critical section and blocks if necessary.
 * 
 *
 */
public class MultiThreadSynchronizer {

	private static MultiThreadSynchronizer transactionMonitor;

	private Object _syncObject;
	/**
	 * Transaction ids held by each thread. A thread may run the critical code of a lock object
	 * when it holds that object's oldest queued id.
	 */
	private Map<Thread, List<String>> _thread2Transactions = new HashMap<>();
	/**
	 * Maps lock objects to their queued transaction ids.
	 */
	private Map<Object, Set<String>> _lockObject2Tids = new HashMap<>();

	/**
	 * Lock objects whose head transaction has completed. Waiters check this set in a loop, so a
	 * signal given before they start waiting is not lost. An entry is removed when its queue
	 * empties.
	 */
	private Set<Object> _lockObjectSignaled;

	public MultiThreadSynchronizer() {
		_syncObject = new Object();
		_lockObjectSignaled = new HashSet<>();
	}

	/**
	 * Run the runnable in the tid's context if the transaction is the very first
	 * one. Otherwise await the first to gets invoked, being attached to the order
	 * queue for the lock object and get invoked first. Then the runnable will
	 * retried.
	 * 
	 * @param lockObject The lock object is the "critical section"
	 * @param runnable The critical code to be executed.
	 * 
	 * @throws InterruptedException
	 */
	public void runBlockingTransactional(Object lockObject, Runnable runnable) throws InterruptedException {
		String transactionID;
		boolean objectLocked;

		// The first caller for a lock object creates its queue, runs, and unregisters its id,
		// which releases the next waiter.
		Pair<Boolean, String> lockedByThreadSwarm = isLockedByThreadSwarm(lockObject);
		objectLocked = lockedByThreadSwarm.getValue1();
		transactionID = lockedByThreadSwarm.getValue2();

		if (objectLocked) {
			runnable.run();
			// Null when the thread ran under an id it already held; the call that registered
			// that id, such as a waiting call after its retry, unregisters it.
			if (transactionID != null) {
				unregisterTransaction4CurrentThread(transactionID);
			}
		} else {
			// Unregistering notifies this same monitor while holding it, and the flag is checked
			// in a loop, so spurious wakeups are harmless.
			synchronized (lockObject) {
				while (!wasSignaled(lockObject)) {
					lockObject.wait();
				}
			}
			while (!isLockedByThreadSwarm(lockObject).getValue1()) {
				/*
				 * Assert one of the threads did not forget to run the critical code.
				 */
			}
			// On retry the thread already holds its queued id, so no further id is appended.
			runBlockingTransactional(lockObject, runnable);
			if (transactionID != null) {
				unregisterTransaction4CurrentThread(transactionID);
			}
		}
	}

	/**
	 * Checks if the lockObject is locked by an thread instance, which belongs to
	 * the calling threads swarm. If a transactionID already exists then
	 * {@code null} will be returned.
	 * 
	 * @param lockObject
	 * @return
	 */
	private Pair<Boolean, String> isLockedByThreadSwarm(Object lockObject) {
		boolean objectLockedByThreadSwarm = false;
		String transactionID = null;

		synchronized (_syncObject) {
			Set<String> waitingTransactions = _lockObject2Tids.get(lockObject);
			if (waitingTransactions == null) {
				/*-
				 * Create new transaction queue.
				 */
				Set<String> activeTransactions = new LinkedHashSet<>();
				transactionID = UUID.randomUUID().toString();
				activeTransactions.add(transactionID);
				_lockObject2Tids.put(lockObject, activeTransactions);
				registerTransaction4CurrentThread(transactionID);
				objectLockedByThreadSwarm = true;

			} else {
				// A LinkedHashSet iterates in insertion order, so the first element is the oldest
				// queued id, the active one.
				String activeTransaction = waitingTransactions.iterator().next();
				List<String> transactions = _thread2Transactions.get(Thread.currentThread());
				if (transactions == null || Collections.disjoint(transactions, waitingTransactions)) {
					transactionID = UUID.randomUUID().toString();
					waitingTransactions.add(transactionID);
					registerTransaction4CurrentThread(transactionID);
					objectLockedByThreadSwarm = false;

				} else if (transactions.contains(activeTransaction)) {
					objectLockedByThreadSwarm = true;

				} else {
					objectLockedByThreadSwarm = false;

				}
			}
		}

		return new Pair<Boolean, String>(objectLockedByThreadSwarm, transactionID);
	}

	public static synchronized MultiThreadSynchronizer getInstance() {
		if (transactionMonitor == null) {
			transactionMonitor = new MultiThreadSynchronizer();
		}
		return transactionMonitor;
	}

	private boolean wasSignaled(Object lockObject) {
		synchronized (_syncObject) {
			if (_lockObjectSignaled.contains(lockObject)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Adds the lock object to the signals of this transaction monitor instance.
	 * 
	 * @param lockObject
	 */
	private void signal(Object lockObject) {
		synchronized (_syncObject) {
			if (!_lockObjectSignaled.contains(lockObject)) {
				_lockObjectSignaled.add(lockObject);
			}
		}
	}

	/**
	 * <ul>
	 * <li>Creates a new transactionID
	 * 
	 * </ul>
	 * 
	 * @param lockObject
	 * @return transactionID, which identifies the order returned by this method
	 * call.
	 */
	public String createTransaction4LockObjectAndRegisterThread(Object lockObject) {
		synchronized (_syncObject) {
			Set<String> transactionQueue = _lockObject2Tids.get(lockObject);
			if (transactionQueue == null) {
				transactionQueue = new LinkedHashSet<String>();
				_lockObject2Tids.put(lockObject, transactionQueue);
			}
			if (transactionQueue.size() == 1) {
				return transactionQueue.iterator().next();
			}
			String transactionID = UUID.randomUUID().toString();
			transactionQueue.add(transactionID);
			registerTransaction4CurrentThread(transactionID);
			return transactionID;
		}
	}

	/**
	 * <ul>
	 * <li>Registers transaction ID to the current threads.
	 * </ul>
	 * If an order no longer should be attached to the current thread call
	 * {@link #unregisterTransaction4CurrentThread(String)} method. if such an
	 * registered transaction is completed
	 * 
	 * @param tid
	 */
	public void registerTransaction4CurrentThread(String tid) {
		synchronized (_syncObject) {
			// Keyed by the thread object; a thread may hold several ids, each removed separately.
			List<String> list = _thread2Transactions.get(Thread.currentThread());
			if (list == null) {
				list = new ArrayList<>(1);
				_thread2Transactions.put(Thread.currentThread(), list);
			}
			list.add(tid);
		}
	}

	/**
	 * Removes the transaction id from the currently running thread.
	 * <p>
	 * If the removed transaction if the current main one of this thread, and this
	 * thread is the last one that owns the transaction, this method will pass the
	 * transaction completion to the next threads in the same transaction order.
	 * <p>
	 * <b>Note:</b> The given transaction id will not be canceled, but completed
	 * even if the transaction no longer runs in the context of the current thread!
	 * 
	 * @param tid
	 */
	public void unregisterTransaction4CurrentThread(String tid) {
		// An id completes only when no thread still holds it. Then every lock object whose queue
		// head is that id loses its head, is marked signaled and has its waiters woken. Threads
		// whose id lists became empty are dropped meanwhile.
		List<Object> signaled = new ArrayList<>();
		synchronized (_syncObject) {
			List<String> list = _thread2Transactions.get(Thread.currentThread());
			if (list != null) {
				list.remove(tid);
			}

			boolean depleted = true;

			Iterator<Map.Entry<Thread, List<String>>> iterator = _thread2Transactions.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Thread, List<String>> transationEntry = iterator.next();
				if (transationEntry.getValue().contains(tid)) {
					depleted = false;
				}
				if (transationEntry.getValue().isEmpty()) {
					iterator.remove();
				}
			}

			if (depleted) {
				Iterator<Map.Entry<Object, Set<String>>> iterator2 = _lockObject2Tids.entrySet().iterator();
				while (iterator2.hasNext()) {
					Map.Entry<Object, Set<String>> transactionEntry = iterator2.next();
					Iterator<String> waitingTransationsIterator = transactionEntry.getValue().iterator();
					if (waitingTransationsIterator.hasNext() && tid.equals(waitingTransationsIterator.next())) {
						waitingTransationsIterator.remove();
						signal(transactionEntry.getKey());
						signaled.add(transactionEntry.getKey());
					}
					// Once a queue is empty, its entry and signal flag are removed, so the next
					// caller starts a fresh queue.
					if (transactionEntry.getValue().isEmpty()) {
						iterator2.remove();
						_lockObjectSignaled.remove(transactionEntry.getKey());
					}
				}
			}

		}
		// Woken only after _syncObject is released: a waiter checks its signal under _syncObject
		// while holding the lock object's monitor, so taking that monitor here first could deadlock.
		for (Object lockObject : signaled) {
			synchronized (lockObject) {
				lockObject.notifyAll();
			}
		}
	}

}
