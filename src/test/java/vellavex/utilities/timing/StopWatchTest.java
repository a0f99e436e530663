/*
 * Tests StopWatch output captured from standard output. It covers accumulated runs reported as
 * total, average and call count, click lines between start and stop, and a globally disabled watch
 * that prints nothing and reports zero time.
 */
package vellavex.utilities.timing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import vellavex.utilities.SystemOutErrCollector;

class StopWatchTest {

	/** Accumulating stops add up per stop text and are reported by stopAccumulation. */
	@Test
	void accumulatesTimedRuns() {
		StopWatch watch = new StopWatch(false, true, true, "acc");
		watch.startAccumulation();
		// total adds up each run exactly as the watch reports it, so the report's total can be
		// compared as exact double text.
		double total = 0;
		for (int i = 0; i < 2; i++) {
			watch.startTimer("run");
			SleepUtil.sleepSafe(5);
			watch.stopTimer("run");
			assertTrue(watch.getCompleteTime() >= 5);
			total += watch.getCompleteTime();
		}
		String report = captureOut(watch::stopAccumulation);
		assertTrue(report.contains("INFO: acc Complete Exe Time: " + total + " msec"), report);
		// The average is the total divided by the two calls.
		assertTrue(report.contains("INFO: acc Average Exe Time: " + total / 2 + " msec"), report);
		assertTrue(report.contains("INFO: acc Number of Calls: 2"), report);
		// the group is removed, so a second report is empty
		assertEquals("", captureOut(watch::stopAccumulation));
	}

	@Test
	void clicksAndDisabledWatch() {
		StopWatch watch = new StopWatch();
		String log = captureOut(() -> {
			watch.startTimer("T");
			watch.click();
			watch.click();
			watch.stopTimer();
		});
		assertTrue(log.contains("INFO: T Click 1: Click Time: "), log);
		assertTrue(log.contains("INFO: T Click 2: Click Time: "), log);
		assertTrue(log.contains("INFO: T Stop Timer: Complete Time: "), log);
		// setEnabled is static, so it is restored in finally to keep the watches of other tests
		// active.
		StopWatch.setEnabled(false);
		try {
			assertEquals("", captureOut(() -> StopWatch.buildAndStart("off").close()));
			// While timing is disabled, even the watch timed earlier reports 0.0.
			assertEquals(0.0, watch.getCompleteTime());
		} finally {
			StopWatch.setEnabled(true);
		}
	}

	/**
	 * Runs the action and returns everything printed to standard output and standard error in the
	 * meantime.
	 */
	static String captureOut(Runnable runnable) {
		// the project's collector gathers stdout and stderr
		SystemOutErrCollector collector = new SystemOutErrCollector();
		collector.collectSystemErrSystemOut(() -> {
			runnable.run();
			return null;
		});
		return collector.getCollectedSystemOutErr().toString();
	}
}
