/*
 * Checks three lock helpers: the upgrade from read holds to a write lock and back, the
 * auto-closeable read and write locks, and the thread-local boolean whose scoped values are undone
 * in nesting order.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import vellavex.utilities.ISafeAutoCloseable;

/**
 * Lock helpers.
 */
class ReentrantReadWriteUpgradeLockTest {

	@Test
	@SuppressWarnings("deprecation")
	void upgradeAndDowngradeKeepReadHolds() throws Exception {
		ReentrantReadWriteUpgradeLock lock = new ReentrantReadWriteUpgradeLock(false);
		// Two read holds, so the test can check that both are given back after the upgrade.
		lock.readLock().lock();
		lock.readLock().lock();
		// While the write lock from build() is held, this thread's read hold count is 0; closing
		// it restores both read holds and releases the write lock.
		try (ReentrantReadWriteUpgradeLock.ReentrantReadWriteUpgradeLockAutoCloseable upgraded = lock.build()) {
			assertTrue(lock.isWriteLockedByCurrentThread());
			assertEquals(0, lock.getReadHoldCount());
			// supplyAsync runs tryLock on a common-pool thread, so the result shows whether
			// another thread can read while the write lock is held.
			assertFalse(CompletableFuture.supplyAsync(() -> lock.readLock().tryLock()).get(5, TimeUnit.SECONDS));
		}
		assertFalse(lock.isWriteLocked());
		assertEquals(2, lock.getReadHoldCount());
	}

	@Test
	void readWriteAutocloseableBlocksReaderUntilClosed() throws Exception {
		ReadWriteLockAutocloseable locks = new ReadWriteLockAutocloseable();
		AtomicBoolean read = new AtomicBoolean();
		Thread reader = new Thread(() -> {
			try (ISafeAutoCloseable readLock = locks.execWithReadLock()) {
				read.set(true);
			}
		});
		reader.setDaemon(true);
		try (ISafeAutoCloseable writeLock = locks.execWithWriteLock()) {
			reader.start();
			// The reader parks inside execWithReadLock because the write lock is held; read stays
			// false until the write block closes.
			while (reader.getState() != Thread.State.WAITING) {
				Thread.sleep(5);
			}
			assertFalse(read.get());
		}
		reader.join(5000);
		assertTrue(read.get());
	}

	@Test
	void booleanThreadLocalRestoresPreviousValue() {
		BooleanThreadLocal flag = new BooleanThreadLocal(Boolean.FALSE);
		// Each scope restores the value it replaced, so the value goes false, true, false, then
		// back to true and finally false.
		try (ISafeAutoCloseable outer = flag.execWithValue(true)) {
			try (ISafeAutoCloseable inner = flag.execWithValue(false)) {
				assertFalse(flag.getAsBoolean());
			}
			assertTrue(flag.getAsBoolean());
		}
		assertFalse(flag.getAsBoolean());
	}
}
