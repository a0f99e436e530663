/*
 * Tests SystemOutErrCollector. It redirects System.out and System.err while a callable runs,
 * gathers both into one buffer, returns the callable's result, and restores the original streams,
 * also when the callable throws.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SystemOutErrCollectorTest
{
	@Test
	void collectsOutAndErr()
	{
		PrintStream out = System.out;
		PrintStream err = System.err;
		SystemOutErrCollector collector = new SystemOutErrCollector();
		Integer result = collector.collectSystemErrSystemOut(() -> {
			System.out.print("to out;");
			System.err.print("to err");
			return 42;
		});
		assertEquals(42, result);
		// Both streams feed one buffer, so the text appears in the order written.
		assertEquals("to out;to err", collector.getCollectedSystemOutErr().toString());
		assertSame(out, System.out);
		assertSame(err, System.err);
	}

	@Test
	void streamsAreRestoredWhenCallableThrows()
	{
		PrintStream out = System.out;
		SystemOutErrCollector collector = new SystemOutErrCollector();
		assertThrows(IOException.class, () -> collector.collectSystemErrSystemOut(() -> {
			System.out.print("before failure");
			throw new IOException("failed");
		}));
		assertSame(out, System.out);
		// Output written before the exception is kept.
		assertEquals("before failure", collector.getCollectedSystemOutErr().toString());
	}
}
