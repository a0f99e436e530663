/*
 * Checks AsyncUtil.execAsync, which runs a callable or runnable off the caller's thread and
 * returns a FutureWrapper. It also checks handlingConsumerWrapper, which turns a throwing lambda
 * into a Runnable. Both tests expect a checked failure to come back inside a RuntimeException.
 */
package vellavex.utilities.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class AsyncUtilTest
{
	@Test
	void execAsyncRunsOnAnotherThread() throws Exception
	{
		Thread caller = Thread.currentThread();
		// awaitFinish returns the callable's result; true here proves that another thread ran it.
		assertEquals(Boolean.TRUE, AsyncUtil.execAsync(() -> Thread.currentThread() != caller).awaitFinish());
		AtomicBoolean ran = new AtomicBoolean();
		// The wrapper also supports the timed get of Future.
		AsyncUtil.execAsync(() -> ran.set(true)).get(5, TimeUnit.SECONDS);
		assertTrue(ran.get());
	}

	@Test
	void failuresAreRethrownUnchecked()
	{
		AsyncUtil.FutureWrapper<Object> failing = AsyncUtil.execAsync(() -> {
			throw new IOException("failed");
		});
		// The IOException is nested twice: the RuntimeException wraps an ExecutionException, which
		// wraps the task's exception.
		RuntimeException thrown = assertThrows(RuntimeException.class, failing::awaitFinish);
		assertTrue(thrown.getCause() instanceof ExecutionException);
		assertTrue(thrown.getCause().getCause() instanceof IOException);

		// The named exception class is caught and rethrown as the cause of a RuntimeException.
		Runnable wrapped = AsyncUtil.handlingConsumerWrapper(() -> {
			throw new IOException("wrapped");
		}, IOException.class);
		assertEquals("wrapped", assertThrows(RuntimeException.class, wrapped::run).getCause().getMessage());
	}
}
