package vellavex.utilities.concurrent;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A {@link ReentrantReadWriteUpgradeLock} is just a {@link ReentrantReadWriteLock} with additional methods to
 * {@link #upgrade(int)} an existing read lock, i.e. release the read lock and acquire the write lock, as well as
 * {@link #downgrade(int)} a held write lock, i.e. reacquire the read lock and release the write lock. Upgrading
 * releases the given number of read lock holds and acquires the write lock once; downgrading reacquires the given
 * number of read lock holds and releases the write lock once.
 * 
 */
@Deprecated
public class ReentrantReadWriteUpgradeLock extends ReentrantReadWriteLock
{
	/**
	 * Fixed serial version so serialized instances stay compatible as long as this value is
	 * unchanged.
	 */
	private static final long	serialVersionUID	= 1341047014715697043L;

	/**
	 * See {@link ReentrantReadWriteLock#ReentrantReadWriteLock(boolean)}.
	 * 
	 * @param fair
	 *            true for fair operations
	 */
	public ReentrantReadWriteUpgradeLock(boolean fair)
	{
		super(fair);
	}

	/**
	 * Getter for an auto closable lock, implemented by means of a nested class.
	 * 
	 * @return an auto closable {@link ReentrantReadWriteUpgradeLockAutoCloseable}
	 */
	public ReentrantReadWriteUpgradeLockAutoCloseable build()
	{
		return new ReentrantReadWriteUpgradeLockAutoCloseable(this);
	}

	/**
	 * Release the given number of held read locks and acquire the write lock.
	 * 
	 * @param holdCount
	 *            The hold count, which should be released, preferably the value of {@link #getReadHoldCount()}.
	 */
	public void upgrade(int holdCount)
	{
		// Only the calling thread's read holds are released. Releasing more than it holds throws
		// IllegalMonitorStateException from the read lock.
		for (int i = 0; i < holdCount; i++)
		{
			readLock().unlock();
		}
		// Blocks while any other thread holds a read lock. Between the last read unlock and this
		// lock another writer may get in, so anything read under the read lock must be checked
		// again.
		writeLock().lock();
	}

	/**
	 * Acquire the given number of read locks and release the held write lock.
	 * 
	 * @param holdCount
	 *            The read hold count, which should be reacquired, preferably the value released by
	 *            {@link #upgrade(int)}.
	 */
	public void downgrade(int holdCount)
	{
		// Read holds are taken while the write lock is still held, which the reentrant lock
		// allows, so no writer can get in before the write lock is released.
		for (int i = 0; i < holdCount; i++)
		{
			readLock().lock();
		}
		writeLock().unlock();
	}

	/**
	 * Upgrades the current read holds of the given lock on construction and downgrades them again on {@link #close()}.
	 */
	public static class ReentrantReadWriteUpgradeLockAutoCloseable implements AutoCloseable
	{
		private ReentrantReadWriteUpgradeLock	_reentrantReadWriteUpgradeLock;
		private final int						_holdCount;

		/**
		 * Must be closed on the constructing thread, since both locks are held per thread.
		 */
		public ReentrantReadWriteUpgradeLockAutoCloseable(ReentrantReadWriteUpgradeLock reentrantReadWriteUpgradeLock)
		{
			_reentrantReadWriteUpgradeLock = reentrantReadWriteUpgradeLock;
			// Captured before upgrading, because afterwards the count is 0. With no read holds
			// this only takes and later releases the write lock.
			_holdCount = reentrantReadWriteUpgradeLock.getReadHoldCount();
			_reentrantReadWriteUpgradeLock.upgrade(_holdCount);
		}

		@Override
		public void close()
		{
			_reentrantReadWriteUpgradeLock.downgrade(_holdCount);
		}
	}

}
