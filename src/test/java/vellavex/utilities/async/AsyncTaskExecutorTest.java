/*
 * Checks AsyncTaskExecutor, which runs a consumer over a list of tasks on worker threads, reports
 * through a progress monitor and is stopped in finally. The tests cover a full run, a failing
 * task, and a monitor canceled before start.
 */
package vellavex.utilities.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class AsyncTaskExecutorTest
{
	/**
	 * Tasks 1 to 100. Their sum, 5050, shows that each one ran exactly once.
	 */
	private static final List<Integer> TASKS = IntStream.rangeClosed(1, 100).boxed().collect(Collectors.toList());

	@Test
	void allTasksRun()
	{
		AsyncTaskExecutor<Integer> executor = new AsyncTaskExecutor<>(2, "worker", new NullProgressMonitor());
		AtomicInteger sum = new AtomicInteger();
		try
		{
			// awaitFinish blocks until the queue is done. stopTaskExecution in finally ends the
			// workers even if awaiting throws.
			executor.execute(sum::addAndGet, TASKS);
			executor.awaitFinish();
		}
		finally
		{
			executor.stopTaskExecution();
		}
		assertEquals(5050, sum.get());
	}

	@Test
	void failureAndCancel()
	{
		AsyncTaskExecutor<Integer> failing = new AsyncTaskExecutor<>(1, new NullProgressMonitor());
		AtomicInteger runs = new AtomicInteger();
		try
		{
			failing.execute(task -> {
				runs.incrementAndGet();
				throw new IllegalStateException("task " + task);
			}, TASKS);
			// With one worker, task 1 runs first and fails. awaitFinish rethrows the failure
			// wrapped, with the task's exception as the cause.
			AsyncTaskExecutionException thrown = assertThrows(AsyncTaskExecutionException.class, failing::awaitFinish);
			assertEquals("task 1", thrown.getCause().getMessage());
			// the queue is cleared after the failure
			assertEquals(1, runs.get());
		}
		finally
		{
			failing.stopTaskExecution();
		}

		NullProgressMonitor canceled = new NullProgressMonitor();
		canceled.setCanceled(true);
		// A monitor canceled before execute means no task runs, and awaitFinish still returns
		// normally.
		AsyncTaskExecutor<Integer> cancelledExecutor = new AsyncTaskExecutor<>(2, canceled);
		AtomicInteger cancelledRuns = new AtomicInteger();
		try
		{
			cancelledExecutor.execute(task -> cancelledRuns.incrementAndGet(), TASKS);
			cancelledExecutor.awaitFinish();
		}
		finally
		{
			cancelledExecutor.stopTaskExecution();
		}
		assertEquals(0, cancelledRuns.get());
	}
}
