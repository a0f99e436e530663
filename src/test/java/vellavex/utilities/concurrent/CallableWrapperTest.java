/*
 * Tests the wrappers that adapt Runnables and Callables. One wrapper keeps the return value, one
 * runs the wrapped runnable before its own step, one turns a runnable into a Callable returning
 * null, one hands a progress monitor to a function, and one gets its input from its constructor or
 * a later setInput. ExceptionExposingFutureTask reports the exception of a failed run, or null
 * after a successful one.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * Callable and runnable adapters.
 */
class CallableWrapperTest {

	@Test
	void adaptersRunWhatTheyWrap() throws Exception {
		// After the FutureTask runs, the result is available both from get and from the wrapper
		// itself.
		CallableWrapperPersistingResult<String> persisting = new CallableWrapperPersistingResult<>(() -> "r");
		FutureTask<String> task = new FutureTask<>(persisting);
		task.run();
		assertEquals("r", task.get());
		assertEquals("r", persisting.getReturnValue());

		List<String> order = new ArrayList<>();
		// The recorded order shows the wrapped runnable runs before ownRun.
		new AbstractDecoratingRunnableWrapper(() -> order.add("wrapped")) {
			@Override
			protected void ownRun() {
				order.add("own");
			}
		}.run();
		assertNull(new CallableRunnableWrapper(new RunnableWrapper(() -> order.add("runnable"))).call());
		assertEquals(List.of("wrapped", "own", "runnable"), order);

		IProgressMonitor monitor = new NullProgressMonitor();
		// The function receives the same monitor that was given at construction.
		assertSame(monitor, new CallableWithProgressMonitorWrapper<>(monitor, m -> m).call());

		CallableAdapter<String, Integer, RuntimeException> adapter = new CallableAdapter<>(1) {
			@Override
			public String call() {
				return "input " + _input;
			}
		};
		// setInput replaces the input given to the constructor, and call reads it through _input.
		adapter.setInput(2);
		assertEquals("input 2", adapter.call());
	}

	@Test
	void failureIsExposedAndNoResultPersisted() {
		IOException failure = new IOException("expected failure");
		// The lambda throws a checked IOException, which the Callable may declare.
		CallableWrapperPersistingResult<String> persisting = new CallableWrapperPersistingResult<>(() -> {
			throw failure;
		});
		ExceptionExposingFutureTask<String> task = new ExceptionExposingFutureTask<>(new CallableWrapper<>(persisting));
		task.run();
		// The task exposes the same exception instance, and no return value is kept after the
		// failure.
		assertSame(failure, task.getException());
		assertNull(persisting.getReturnValue());

		ExceptionExposingFutureTask<Void> ok = new ExceptionExposingFutureTask<>(
				new CallableWrapper<>(() -> null));
		ok.run();
		// A run that succeeds leaves no exception to report.
		assertNull(ok.getException());
	}
}
