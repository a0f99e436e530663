/*
 * Checks that tasks run by ThreadUtils on its pool can register as children of another thread,
 * that a grandchild resolves through its parent to the top-level thread, and that the mapping ends
 * when runAsChildThread returns. It also checks that a task's exception reaches its Future. Once
 * all tests have run, the pool's idle threads are allowed to time out, so the JVM is not kept
 * alive.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Background threads.
 */
class ThreadUtilsTest {

	@AfterAll
	static void letPoolThreadsEnd() throws ReflectiveOperationException {
		IdlePools.letThreadsEnd(ThreadUtils.class, "THREAD_POOL");
	}

	@Test
	void childAndGrandchildThreadsMapToTopLevelParent() throws Exception {
		Thread parent = Thread.currentThread();
		// The pool thread registers as a child of the test thread. A nested task then registers as
		// a child of that pool thread, and its lookup yields the test thread as seen[1]. After
		// runAsChildThread returns, the child is no longer mapped, so seen[2] is null.
		Future<Thread[]> future = ThreadUtils.executeInSeparateThread(() -> {
			Thread child = Thread.currentThread();
			Thread[] seen = ThreadUtils.runAsChildThread(parent, () -> new Thread[] {
					ThreadUtils.getTopLevelParentThreadForChildThread(child),
					ThreadUtils.executeInSeparateThread(() -> ThreadUtils.runAsChildThread(child,
							() -> ThreadUtils.getTopLevelParentThreadForChildThread(Thread.currentThread())))
							.get(5, TimeUnit.SECONDS),
					null });
			seen[2] = ThreadUtils.getTopLevelParentThreadForChildThread(child);
			return seen;
		});
		Thread[] seen = future.get(5, TimeUnit.SECONDS);
		assertSame(parent, seen[0]);
		assertSame(parent, seen[1]);
		assertNull(seen[2]);
	}

	@Test
	void failureOfRunnableReachesTheFuture() {
		// The cast selects the Runnable overload, and the thrown exception comes back as the cause
		// of an ExecutionException.
		Future<Void> future = ThreadUtils.executeInSeparateThread((Runnable) () -> {
			throw new IllegalStateException("expected failure");
		});
		ExecutionException exception = assertThrows(ExecutionException.class, () -> future.get(5, TimeUnit.SECONDS));
		assertInstanceOf(IllegalStateException.class, exception.getCause());
	}
}
