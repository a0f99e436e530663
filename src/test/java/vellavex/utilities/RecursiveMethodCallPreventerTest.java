package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class RecursiveMethodCallPreventerTest
{
	private final AtomicInteger _calls = new AtomicInteger();

	private void guardedMethod()
	{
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
		guardedMethod();
		assertEquals(2, _calls.get());
	}

	@Test
	void failingCallDoesNotBlockLaterCalls()
	{
		assertThrows(IllegalStateException.class, () -> RecursiveMethodCallPreventer.buildInstance(() -> {
			throw new IllegalStateException();
		}).execute());
		guardedMethod();
		assertEquals(1, _calls.get());
	}
}
