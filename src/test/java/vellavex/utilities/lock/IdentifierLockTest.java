/*
 * Checks CloseableReentrantLock and IdentifierLock. The first releases its lock on close. The
 * second locks per identifier, so a thread waiting on x stays blocked while the main thread enters
 * y freely, and goes on once x is unlocked.
 */
package vellavex.utilities.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import vellavex.utilities.ISafeAutoCloseable;

class IdentifierLockTest
{
	@Test
	void sameIdentifierWaitsOtherDoesNot() throws InterruptedException
	{
		CloseableReentrantLock reentrantLock = new CloseableReentrantLock();
		// open takes the lock, and closing the returned object releases it, as isLocked shows
		// after the block.
		try (CloseableReentrantLock held = reentrantLock.open())
		{
			assertTrue(reentrantLock.isHeldByCurrentThread());
		}
		assertFalse(reentrantLock.isLocked());

		IdentifierLock<String> lock = new IdentifierLock<>();
		CountDownLatch acquired = new CountDownLatch(1);
		Thread waiter = new Thread(() -> {
			try (ISafeAutoCloseable section = lock.execSynchronized("x"))
			{
				acquired.countDown();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		});
		// x is taken before the waiter starts, so its execSynchronized has to block.
		lock.lock("x");
		// A daemon thread cannot keep the JVM alive if the test fails while the waiter is still
		// blocked.
		waiter.setDaemon(true);
		waiter.start();
		try (ISafeAutoCloseable other = lock.execSynchronized("y"))
		{
			// The latch staying at one for 200 ms shows the waiter is still blocked on x, while y
			// was entered without waiting.
			assertFalse(acquired.await(200, TimeUnit.MILLISECONDS));
		}
		lock.unlock("x");
		assertTrue(acquired.await(5, TimeUnit.SECONDS));
		waiter.join(5000);
		// released by the waiter's close
		lock.lock("x");
		lock.unlock("x");
		assertEquals(Thread.State.TERMINATED, waiter.getState());
	}
}
