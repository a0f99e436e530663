/*
 * Checks QuotaCounter, which counts increment calls within a time window and prints an error once
 * the count passes a threshold. The message pattern takes the threshold as {0} and the window in
 * ms as {1}. The tests observe only captured console output.
 */
package vellavex.utilities.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import vellavex.utilities.SystemOutErrCollector;

import vellavex.utilities.ISafeAutoCloseable;

class QuotaCounterTest {

	/** Only the call past the threshold within the window is reported. */
	@Test
	void reportsOnlyPastThreshold() {
		// Window 60000 ms, threshold 2: the first two calls stay silent and the third reports.
		QuotaCounter counter = new QuotaCounter("more than {0} calls in {1} ms", 60000, 2);
		assertEquals("", captureErr(() -> {
			counter.increment();
			counter.increment();
		}));
		String report = captureErr(counter::increment);
		assertTrue(report.startsWith("ERROR: more than 2 calls in "), report);
		// the window restarts after a report
		assertEquals("", captureErr(counter::increment));
	}

	@Test
	void expiredWindowAndSuppressedCallsAreNotCounted() throws InterruptedException {
		// A 30 ms window with a 60 ms sleep lets the first call expire before the second. A window
		// of 0 is expected never to report.
		QuotaCounter windowed = new QuotaCounter("over {0}", 30, 1);
		QuotaCounter suppressed = new QuotaCounter("over {0}", 60000, 1);
		QuotaCounter off = new QuotaCounter("over {0}", 0, 1);
		String errors = captureErr(() -> {
			windowed.increment();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			windowed.increment();
			suppressed.increment();
			// Closing the inner scope must keep the outer suppression, so the call after it is
			// also uncounted. Only the call before the scope has counted so far.
			try (ISafeAutoCloseable outer = suppressed.suppress()) {
				try (ISafeAutoCloseable inner = suppressed.suppress()) {
					suppressed.increment();
				}
				suppressed.increment();
			}
			off.increment();
			off.increment();
		});
		assertEquals("", errors);
		// This is the second counted call, which passes threshold 1 and reports.
		assertTrue(captureErr(suppressed::increment).startsWith("ERROR: over 1"));
	}

	private static String captureErr(Runnable runnable) {
		// the project's collector gathers stdout and stderr
		SystemOutErrCollector collector = new SystemOutErrCollector();
		collector.collectSystemErrSystemOut(() -> {
			runnable.run();
			return null;
		});
		return collector.getCollectedSystemOutErr().toString();
	}
}
