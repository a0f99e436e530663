package vellavex.utilities.caching;

import vellavex.log.Log;
import vellavex.utilities.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Registry for temporary caches. These caches are only used during a controlled {@link RunState}. In the
 * {@link ThreadLocal} there are several caches used for the different cases.
 * </p>
 */
public final class TempCacheRegistry {
	public static final String NO_AUTHORITY_DEFINITION = "NO_AUTHORITY_DEFINITION";
	public static final String CACHE_OBJ_CLASS_2_RICHTEXT_ATTRIBUTES = "CACHE_OBJ_CLASS_2_RICHTEXT_ATTRIBUTES";
	public static final String COMPOSED_UUID_CACHE = "COMPOSED_UUID_CACHE";
	public static final String RESTORE_REPAIRED_FILESIZE = "RESTORE_REPAIRED_FILESIZE";
	public static final String RESTORE_REPAIRED_CHECKSUM = "RESTORE_REPAIRED_CHECKSUM";

	private static TempCacheRegistry _tempCacheRegistry = null;
	/**
	 * One map per thread, from id to (registration count, cache instance). A cache registered in
	 * one thread is not visible from another.
	 */
	private ThreadLocal<Map<String, Pair<Integer, Object>>> _caches = new ThreadLocal<Map<String, Pair<Integer, Object>>>() {
		@Override
		protected Map<String, Pair<Integer, Object>> initialValue() {
			return new HashMap<>();
		}
	};

	private TempCacheRegistry() {
	}

	public static synchronized TempCacheRegistry getInstance() {
		if (_tempCacheRegistry == null)
			_tempCacheRegistry = new TempCacheRegistry();
		return _tempCacheRegistry;
	}

	/**
	 * <p>
	 * Adds cache to the registrations keeping a counter to {@link #removeCache(String)} after the last
	 * <b>used cache</b> (that means the last deregistration) in the current <b>execution scope</b> (thread).
	 * </p>
	 * 
	 * @param id
	 *            id of the new cache
	 * @param cacheType
	 *            class of the cache with no-args-constructor
	 */
	private void registerCache(String id, Class<?> cacheType) {
		// Only the first registration of an id creates the instance. Later ones only raise the
		// count, and their cacheType is ignored. Example: two nested registrations give count 2
		// and share one instance.
		Pair<Integer, Object> cacheCounterPair =
				_caches.get().computeIfAbsent(id, k -> new Pair<>(0, newInstance(cacheType)));
		cacheCounterPair.setValue1(cacheCounterPair.getValue1() + 1);
	}

	/**
	 * <p>
	 * Registers a cache in a try-res-statement.
	 * </p>
	 * 
	 * @param id
	 *            id of the cache
	 * @param cacheType
	 *            classtype of the cache
	 */
	public static RunState execWithRegisteredCache(String id, Class<?> cacheType) {
		// Registration runs in the instance initializer, so creating the RunState in a
		// try-with-resources header registers and close deregisters.
		return new RunState() {
			{
				TempCacheRegistry.getInstance().registerCache(id, cacheType);
			}

			@Override
			public void close() {
				TempCacheRegistry.getInstance().removeCache(id);
			}
		};
	}

	/**
	 * <p>
	 * Registers a cache in a try-res-statement.
	 * </p>
	 * 
	 * @param caches
	 *            id and type of the caches
	 */
	public static RunState execWithRegisteredCaches(Collection<Pair<String, Class<?>>> caches) {
		return new RunState() {
			{
				// close deregisters the ids of the same collection, so it must not change while
				// the RunState is open.
				for (Pair<String, Class<?>> pair : caches)
					TempCacheRegistry.getInstance().registerCache(pair.getValue1(), pair.getValue2());
			}

			@Override
			public void close() {
				for (Pair<String, Class<?>> pair : caches)
					TempCacheRegistry.getInstance().removeCache(pair.getValue1());
			}
		};
	}

	/**
	 * <p>
	 * Use with try-res statement:
	 * 
	 * <pre>
	 * <code>
	 * {@code
	 * 
	 *     try (RunState rs = <E>constructor</E>()) {
	 *         ...
	 *     } catch (<E>exceptionClass</E> e) {
	 *         ...
	 *     }
	 * </code>
	 * </pre>
	 * 
	 * where <E>constructor</E> is <b>TempCacheRegistry.execWithRegisteredCache</b> or
	 * <b>TempCacheRegistry.execWithRegisteredCaches</b>.
	 * </p>
	 */
	public static class RunState implements AutoCloseable {
		@Override
		public void close() {
		}
	}

	/**
	 * <p>
	 * Removes cache from the registrations after last <b>removal</b> in the current <b>execution scope</b> (thread).
	 * </p>
	 */
	private void removeCache(String id) {
		Map<String, Pair<Integer, Object>> map = _caches.get();
		// Returning null from computeIfPresent drops the mapping, so count 1 removes the cache and
		// a higher count is lowered by one. An id not registered is ignored.
		map.computeIfPresent(id, (k, v) -> v.getValue1() == 1 ? null : new Pair<>(v.getValue1() - 1, v.getValue2()));
		// The thread's map is discarded once no cache is left in it.
		if (map.isEmpty())
			_caches.remove();
	}

	/**
	 * <p>
	 * Takes cache from registrations returns null if the cache is not registered anymore in the current thread.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	public <T> T getCache(String id) {
		// The cast is unchecked, so a wrong T fails only where the caller uses the result.
		Pair<Integer, Object> cache = _caches.get().get(id);
		if (cache == null)
			return null;
		return (T) cache.getValue2();
	}

	/**
	 * <p>
	 * Creates an instance of a cache.
	 * </p>
	 */
	private Object newInstance(Class<?> cacheType) {
		// A failed instantiation is logged, and null becomes the registered cache, so getCache
		// returns null for that id.
		Object cache = null;
		try {
			cache = cacheType.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			Log.logException("Instantiation of cache not possible", e);
		}
		return cache;
	}
}
