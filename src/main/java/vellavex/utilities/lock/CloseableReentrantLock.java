/*
 * Reentrant lock that works in try-with-resources: open() locks and returns the lock, and close()
 * unlocks it.
 */
package vellavex.utilities.lock;

import java.util.concurrent.locks.ReentrantLock;

public class CloseableReentrantLock extends ReentrantLock implements AutoCloseable {
  private static final long serialVersionUID = 1923391675689380511L;

  public CloseableReentrantLock open() {
    lock();
    return this;
  }

  @Override
  public void close() {
    // Each open() needs exactly one close(), because holds are counted.
    unlock();
  }
}
