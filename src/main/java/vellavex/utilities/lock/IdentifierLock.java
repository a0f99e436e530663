package vellavex.utilities.lock;

import vellavex.utilities.ISafeAutoCloseable;

import java.util.HashSet;

/**
 * Contains locks by an identifier.
 * If {@link #lock(Object)} is invoked with same identifier,
 * the invokation will be delayed until the first has been unlocked.
 */
public class IdentifierLock<T> {
  private HashSet<T> pool = new HashSet<>();

  /**
   * Lock by a specified identifier. If already there is a lock existing,
   * the method will wait until locking is available again.
   *
   * @param identifier
   * @throws InterruptedException
   */
  public void lock(T identifier) throws InterruptedException {
    // Not reentrant: a thread locking an identifier it already holds waits until some thread
    // unlocks it.
    synchronized (pool) {
      // The loop rechecks after every wakeup, because notifyAll wakes waiters for every
      // identifier.
      while (pool.contains(identifier)) {
        pool.wait();
      }
      pool.add(identifier);
    }
  }

  /**
   * Unlock a specified identifier. If identifier hasn't been locked before,
   * nothing will happen.
   *
   * @param identifier
   */
  public void unlock(T identifier) {
    synchronized (pool) {
      pool.remove(identifier);
      // Uses notifyAll, not notify, because a single wakeup could reach a waiter for another
      // identifier.
      pool.notifyAll();
    }
  }

  /**
   * Execute a sequence synchronized by the identifier. This will use a
   * {@link ISafeAutoCloseable} for executing.
   *
   * @param identifier
   * @throws InterruptedException
   */
  public ISafeAutoCloseable execSynchronized(T identifier) throws InterruptedException {
    return new ISafeAutoCloseable() {
      {
        // Locks during construction, so the identifier is held once the object is returned; if
        // interrupted, nothing is held.
        IdentifierLock.this.lock(identifier);
      }

      @Override
      public void close() {
        IdentifierLock.this.unlock(identifier);
      }
    };
  }
}
