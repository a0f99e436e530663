package vellavex.utilities.concurrent;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lets the idle threads of the shared static pools end, so tests do not leave the JVM waiting; the
 * pools stay usable.
 */
final class IdlePools {

	private IdlePools() {
	}

	static void letThreadsEnd(Class<?> owner, String... poolFields) throws ReflectiveOperationException {
		for (String poolField : poolFields) {
			Field field = owner.getDeclaredField(poolField);
			field.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
			pool.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
			pool.allowCoreThreadTimeOut(true);
			// drops cancelled time-outs, which would keep a scheduler thread until they are due
			pool.purge();
		}
	}
}
