package vellavex.utilities.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One shared executor for timed tasks, on a daemon thread so that it keeps no JVM alive.
 */
public final class GlobalTimerExecutor {

	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GlobalTimerExecutor");
		thread.setDaemon(true);
		return thread;
	});

	private GlobalTimerExecutor() {
	}

	public static ScheduledExecutorService getExecutor() {
		return EXECUTOR;
	}
}
