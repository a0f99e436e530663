/*
 * Checks TempCacheRegistry, which creates a per-thread cache object of a given class for the
 * length of a RunState try block. Nested registrations under the same name share the outer cache.
 * After the outermost scope closes, the name resolves to null until it is registered again. A
 * class that cannot be built without arguments yields null rather than an exception.
 */
package vellavex.utilities.caching;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import vellavex.utilities.Pair;
import vellavex.utilities.caching.TempCacheRegistry.RunState;

class TempCacheRegistryTest {

	/** The same cache inside a scope, nested ones included, and a fresh one after it. */
	@Test
	void sameCacheInScopeFreshAfter() {
		// The registry is a shared singleton, so each test closes its scopes to leave it empty.
		TempCacheRegistry registry = TempCacheRegistry.getInstance();
		Object first;
		try (RunState outer = TempCacheRegistry.execWithRegisteredCache(TempCacheRegistry.COMPOSED_UUID_CACHE, HashMap.class)) {
			first = registry.getCache(TempCacheRegistry.COMPOSED_UUID_CACHE);
			assertNotNull(first);
			// The inner scope reuses the outer cache, and closing it must not drop that cache, as
			// the check after it shows.
			try (RunState inner = TempCacheRegistry.execWithRegisteredCache(TempCacheRegistry.COMPOSED_UUID_CACHE, HashMap.class)) {
				assertSame(first, registry.getCache(TempCacheRegistry.COMPOSED_UUID_CACHE));
			}
			assertSame(first, registry.getCache(TempCacheRegistry.COMPOSED_UUID_CACHE));
		}
		assertNull(registry.getCache(TempCacheRegistry.COMPOSED_UUID_CACHE));
		try (RunState again = TempCacheRegistry.execWithRegisteredCache(TempCacheRegistry.COMPOSED_UUID_CACHE, HashMap.class)) {
			// A new scope builds a new instance, so nothing carries over between scopes.
			assertNotSame(first, registry.getCache(TempCacheRegistry.COMPOSED_UUID_CACHE));
		}
	}

	@Test
	void cachesAreThreadLocalAndFailedCreationGivesNull() throws InterruptedException {
		TempCacheRegistry registry = TempCacheRegistry.getInstance();
		// Registers two caches at once, each name paired with the class to instantiate.
		List<Pair<String, Class<?>>> caches = List.of(new Pair<>(TempCacheRegistry.NO_AUTHORITY_DEFINITION, HashMap.class),
				new Pair<>(TempCacheRegistry.RESTORE_REPAIRED_CHECKSUM, Integer.class));
		try (RunState state = TempCacheRegistry.execWithRegisteredCaches(caches)) {
			assertNotNull(registry.getCache(TempCacheRegistry.NO_AUTHORITY_DEFINITION));
			// Integer has no no-argument constructor
			assertNull(registry.getCache(TempCacheRegistry.RESTORE_REPAIRED_CHECKSUM));
			AtomicReference<Object> seenByOtherThread = new AtomicReference<>("unset");
			// A thread started inside the scope sees null, so a registration applies only to the
			// thread that made it.
			Thread thread = new Thread(() -> seenByOtherThread.set(registry.getCache(TempCacheRegistry.NO_AUTHORITY_DEFINITION)));
			thread.start();
			thread.join();
			assertNull(seenByOtherThread.get());
		}
		assertNull(registry.getCache(TempCacheRegistry.NO_AUTHORITY_DEFINITION));
	}
}
