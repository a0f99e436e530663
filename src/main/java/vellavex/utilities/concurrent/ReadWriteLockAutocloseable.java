/*
 * Wraps a reentrant read-write lock for try-with-resources: each exec method locks at once and
 * returns a handle whose close releases that same lock.
 */
package vellavex.utilities.concurrent;

import vellavex.utilities.ISafeAutoCloseable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteLockAutocloseable {
	private ReentrantReadWriteLock _locks = new ReentrantReadWriteLock();

	public ReadWriteLockAutocloseable() {
		this(false);
	}

	public ReadWriteLockAutocloseable(boolean fair) {
		// Replaces the lock made by the field initializer, so fairness follows the argument.
		_locks = new ReentrantReadWriteLock(fair);
	}

	public ISafeAutoCloseable execWithReadLock() {
		return execLocked(_locks.readLock());
	}

	public ISafeAutoCloseable execWithWriteLock() {
		return execLocked(_locks.writeLock());
	}

	private static ISafeAutoCloseable execLocked(Lock lock) {
		return new ISafeAutoCloseable() {
			Lock _internalLock;
			{
				// Runs while the handle is built, so the exec call blocks until the lock is free.
				lock.lock();
				_internalLock = lock;
			}

			@Override
			public void close() {
				if (_internalLock != null) {
					_internalLock.unlock();
				}
			}
		};
	}

}
