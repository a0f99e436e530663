/*
 * Checks that the synchronizer lets only one thread at a time run a body under the same lock
 * object, and that a thread already holding one lock waits its turn for another busy lock. A
 * thread may also re-enter a lock it already holds. The last test checks that
 * MultiThreadSynchronizingCallable instances can wait for and fire named events through a static
 * set. Worker threads are started by start, which collects every Throwable in a synchronized list
 * that each multi-thread test asserts is empty. awaitWaiting polls a thread's state so that a test
 * acts only once that thread is parked.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Ordered critical sections, MultiThreadSynchronizingCallable.
 */
class MultiThreadSynchronizerTest {

	/**
	 * Allows checked exceptions in the body, so lambdas that call runBlockingTransactional can be
	 * passed to start without wrapping.
	 */
	private interface Body {
		void run() throws Exception;
	}

	/** Daemon thread, so a hang fails the test instead of keeping the JVM. */
	private static Thread start(String name, Body body, List<Throwable> failures) {
		// Catching Throwable also catches assertion errors raised on the worker thread, which
		// would otherwise be lost; the test later asserts that failures is empty.
		Thread thread = new Thread(() -> {
			try {
				body.run();
			} catch (Throwable e) {
				failures.add(e);
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Polls every 5 ms until the thread parks without a timeout. It also returns if the thread has
	 * ended, so a body that fails early cannot make this loop spin forever.
	 */
	private static void awaitWaiting(Thread thread) throws InterruptedException {
		while (thread.getState() != Thread.State.WAITING && thread.isAlive()) {
			Thread.sleep(5);
		}
	}

	@Test
	void threeThreadsRunOneAfterAnotherAndALaterCallerGetsThrough() throws Exception {
		// The shared singleton is used here, but the fresh lock object keeps this test apart from
		// any other users of that instance.
		MultiThreadSynchronizer synchronizer = MultiThreadSynchronizer.getInstance();
		Object lock = new Object();
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch release = new CountDownLatch(1);

		Thread first = start("first", () -> synchronizer.runBlockingTransactional(lock, () -> {
			events.add("first in");
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			events.add("first out");
		}), failures);
		// Waits until first is inside its body, so that the waiters started below find the lock
		// already held.
		while (events.isEmpty()) {
			Thread.sleep(5);
		}
		List<Thread> threads = new ArrayList<>(List.of(first));
		for (String name : List.of("second", "third")) {
			Thread waiter = start(name, () -> synchronizer.runBlockingTransactional(lock, () -> {
				events.add(name + " in");
				events.add(name + " out");
			}), failures);
			// Each waiter must be parked before the next one starts, so third reaches the lock
			// after second does.
			awaitWaiting(waiter);
			threads.add(waiter);
		}
		// While first holds the lock, neither waiter has entered its body.
		assertEquals(List.of("first in"), events);
		release.countDown();
		for (Thread thread : threads) {
			// The timed join plus the isAlive check turns a hang into a failed assertion rather
			// than a stuck build.
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName() + " hangs");
		}

		// Once all three have left, a fresh caller must get the lock straight away.
		Thread later = start("later", () -> synchronizer.runBlockingTransactional(lock, () -> events.add("later")),
				failures);
		later.join(5000);
		assertFalse(later.isAlive(), "later caller hangs");
		assertEquals(List.of(), failures);
		// Seven events: three in/out pairs plus "later".
		assertEquals(7, events.size());
		// For i = 0, 2 and 4, each "X in" must be followed directly by "X out", for example
		// "second in" and then "second out", which shows that no two bodies overlapped.
		for (int i = 0; i < 6; i += 2) {
			assertEquals(events.get(i).replace(" in", " out"), events.get(i + 1));
		}
		assertEquals("later", events.get(6));
	}

	@Test
	void threadHoldingAnotherLockQueuesForBusyLock() throws Exception {
		MultiThreadSynchronizer synchronizer = new MultiThreadSynchronizer();
		Object lockA = new Object();
		Object lockB = new Object();
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch release = new CountDownLatch(1);

		Thread t2 = start("T2", () -> synchronizer.runBlockingTransactional(lockB, () -> {
			events.add("T2 in B");
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			events.add("T2 out B");
		}), failures);
		while (events.isEmpty()) {
			Thread.sleep(5);
		}
		// T1 takes lock A and then asks for lock B, which T2 still holds.
		Thread t1 = start("T1", () -> synchronizer.runBlockingTransactional(lockA, () -> {
			events.add("T1 in A");
			try {
				synchronizer.runBlockingTransactional(lockB, () -> events.add("T1 in B"));
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			events.add("T1 out A");
		}), failures);
		// At this point T1 holds A and is parked waiting for B.
		awaitWaiting(t1);
		release.countDown();
		for (Thread thread : List.of(t2, t1)) {
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName() + " hangs");
		}
		assertEquals(List.of(), failures);
		// T1 enters A while T2 still holds B, but "T1 in B" only comes after "T2 out B".
		assertEquals(List.of("T2 in B", "T1 in A", "T2 out B", "T1 in B", "T1 out A"), events);
	}

	@Test
	void nestedCallOnHoldingThreadRunsAtOnce() throws Exception {
		List<String> events = new ArrayList<>();
		Object lock = new Object();
		MultiThreadSynchronizer synchronizer = new MultiThreadSynchronizer();
		// A nested call on the same thread for the same lock runs at once instead of waiting for
		// itself; "again" shows that the lock is free once the outer call returns.
		synchronizer.runBlockingTransactional(lock, () -> {
			try {
				synchronizer.runBlockingTransactional(lock, () -> events.add("inner"));
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			events.add("outer");
		});
		synchronizer.runBlockingTransactional(lock, () -> events.add("again"));
		assertEquals(List.of("inner", "outer", "again"), events);
	}

	@Test
	void synchronizingCallablesWaitForEachOthersEvents() throws Exception {
		List<String> order = Collections.synchronizedList(new ArrayList<>());
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
		MultiThreadSynchronizingCallable waiter = new MultiThreadSynchronizingCallable() {
			@Override
			public void call() {
				waitForEvent("go");
				order.add("waiter");
				fireEvent("done");
			}
		};
		MultiThreadSynchronizingCallable starter = new MultiThreadSynchronizingCallable() {
			@Override
			public void call() {
				order.add("starter");
				fireEvent("go");
				waitForEvent("done");
			}
		};
		// The waiter is parked on "go" before the starter fires it, so "starter" is always
		// recorded first.
		Thread thread = start("waiter", waiter::call, failures);
		awaitWaiting(thread);
		starter.call();
		thread.join(5000);
		assertEquals(List.of("starter", "waiter"), order);
		// A fired event stays in the static _events set. clearEvents empties it so that later
		// tests start with no events.
		assertTrue(MultiThreadSynchronizingCallable._events.contains("done"));
		MultiThreadSynchronizingCallable.clearEvents();
		assertTrue(MultiThreadSynchronizingCallable._events.isEmpty());
	}
}
