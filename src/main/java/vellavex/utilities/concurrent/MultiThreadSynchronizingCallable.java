/*
 * Lets test threads coordinate through named events: one thread fires a string, and others block
 * until that string is in a set shared by every instance. Events stay recorded until clearEvents,
 * so waiting for an event already fired returns at once.
 */
package vellavex.utilities.concurrent;

import vellavex.log.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class for synchronizing in multi thread scenarios
 * <p>
 * Primary use: testing.
 *
 */
public abstract class MultiThreadSynchronizingCallable {

	/**
	 * Read once at class load; Boolean.getBoolean is true only when the system property holds
	 * "true", ignoring case.
	 */
	private static boolean DEBUG = Boolean.getBoolean("debug.MultiThreadSynchronizingCallable");

	private static Object _sync = new Object();
	protected static Set<String> _events = Collections.synchronizedSet(new HashSet<>());

	public abstract void call() throws Exception;

	protected void fireEvent(String event) {
		if (DEBUG) {
			Log.trace("Thread ''{0}'' fired event ''{1}''", Thread.currentThread().getName(), event);
		}
		synchronized (_sync) {
			_events.add(event);
			_sync.notifyAll();
		}
	}

	protected void waitForEvent(String event) {
		synchronized (_sync) {
			// Looping rechecks after each wakeup, since notifyAll wakes waiters for every fired
			// event and spurious wakeups can occur.
			while (!_events.contains(event)) {
				try {
					if (DEBUG) {
						Log.trace("Thread ''{0}'' is waiting for event ''{1}''", Thread.currentThread().getName(),
								event);
					}
					_sync.wait();
					if (DEBUG) {
						Log.trace("Notified thread: {0}", Thread.currentThread().getName());
					}
				} catch (InterruptedException e) {
					// Interruption is logged and ends the wait; the thread keeps its interrupt status.
					Log.logException("", e);
					Thread.currentThread().interrupt();
					return;
				}
			}
			if (DEBUG) {
				Log.trace("Event available: {0}", event);
			}
		}
	}

	public static void clearEvents() {
		if (DEBUG) {
			Log.trace("Clear events. {0}", _events.toString());
		}
		_events.clear();
	}

}
