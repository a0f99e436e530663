/*
 * Tests RecursiveMethodCallPreventer. A guarded callable that calls its own method again has the
 * nested call skipped, a callable that throws does not keep later calls from running, and threads
 * running at the same time each run their own callable exactly once.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class RecursiveMethodCallPreventerTest
{
	private final AtomicInteger _calls = new AtomicInteger();

	private void guardedMethod()
	{
		// The callable calls guardedMethod again; without the guard it would recurse until the
		// stack overflows.
		RecursiveMethodCallPreventer.buildInstance(() -> {
			_calls.incrementAndGet();
			guardedMethod();
			return null;
		}).execute();
	}

	@Test
	void nestedCallIsSkipped()
	{
		guardedMethod();
		assertEquals(1, _calls.get());
		// The guard is released after each call, so a second top-level call runs again.
		guardedMethod();
		assertEquals(2, _calls.get());
	}

	@Test
	void failingCallDoesNotBlockLaterCalls()
	{
		// The exception is expected to propagate, and guardedMethod still runs afterwards.
		assertThrows(IllegalStateException.class, () -> RecursiveMethodCallPreventer.buildInstance(() -> {
			throw new IllegalStateException();
		}).execute());
		guardedMethod();
		assertEquals(1, _calls.get());
	}

	@Test
	void threadsAtTheSameTimeEachRunTheirOwnCallable() throws InterruptedException
	{
		AtomicInteger wrongRuns = new AtomicInteger();
		List<Thread> threads = new ArrayList<>();
		for (int t = 0; t < 8; t++)
		{
			Thread thread = new Thread(() -> {
				for (int i = 0; i < 200_000; i++)
				{
					// A one-element array serves as a counter the lambda can change.
					int[] runs = new int[1];
					RecursiveMethodCallPreventer.buildInstance(() -> {
						runs[0]++;
						return null;
					}).execute();
					// Any run count other than one, whether skipped or repeated, counts as wrong.
					if (runs[0] != 1)
					{
						wrongRuns.incrementAndGet();
					}
				}
			});
			thread.start();
			threads.add(thread);
		}
		for (Thread thread : threads)
		{
			thread.join();
		}
		assertEquals(0, wrongRuns.get());
	}
}
