/*
 * Checks the performance analysis session. AnalyseManager registers an analyser for the length of
 * a try block. Sampling points measured through that analyser are logged when the session closes.
 * Outside a session the shared DummyAnalyser is returned. Console output is captured and matched
 * against fragments of the PMON log text, and a further test merges one Analyser's data into
 * another.
 */
package vellavex.utilities.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import vellavex.utilities.SystemOutErrCollector;

import vellavex.utilities.analysis.format.PmonAnalyserFormatter;
import vellavex.utilities.analysis.pmon.PmonConstants.SamplingPoint;

class AnalyseManagerTest {

	/** The text logged when the session closes names both points with their durations. */
	@Test
	void sessionLogsBothSamplingPoints() {
		// The user set here is expected in each sampling point's extra values as User=bob and as
		// accountName in the general block.
		AnalyseManager manager = new AnalyseManager();
		manager.setCurrentUser("bob");
		String logged = captureOut(() -> {
			try (AnalyserMeasurementAutoClosable session = manager.execWithRegisteredAnalyser()) {
				// nested registration gets the no-op
				assertSame(DummyAnalyserMeasurementAutoClosable.INSTANCE, manager.execWithRegisteredAnalyser("inner"));
				IAnalyser analyser = manager.getAnalyser();
				try (AnalyserSamplingPointAutoClosable point = analyser.measure(SamplingPoint.COMPUTE_CLIENT_UPDATE)) {
					point.setDurationMillis(12);
					point.setSize(100);
				}
				try (AnalyserSamplingPointAutoClosable point = analyser.measure(SamplingPoint.IO_CLIENT_WRITE)) {
					point.setDurationMillis(34);
				}
			}
		});
		assertTrue(logged.contains("PMONSamplingPoint M1: Client Model Merge, start "), logged);
		assertTrue(logged.contains("PMONDuration 12 ms, PMONSize 100 byte, PMONExtra {User=bob}"), logged);
		assertTrue(logged.contains("M2: Client Write Cache, start "), logged);
		assertTrue(logged.contains("PMONDuration 34 ms, PMONExtra {User=bob}"), logged);
		// The (?s) flag lets .* span lines. clientDuration accepts any number because the real
		// elapsed time varies.
		assertTrue(logged.matches("(?s).*O1 General values:.* accountName=bob clientDuration=\\d+ ms .*"), logged);
		// Closing the session is expected to unregister the analyser.
		assertFalse(manager.hasAnalyser());
	}

	/** addValues merges the global values and sampling points of another session. */
	@Test
	void addValuesMergesOtherSession() {
		Analyser target = new Analyser();
		target.getGlobalSamplingPoint().setValue(AnalyseConstants.LOCK_COUNT, 1);
		Analyser other = new Analyser();
		other.getGlobalSamplingPoint().setValue(AnalyseConstants.LOCK_COUNT, 2);
		other.getGlobalSamplingPoint().setValue(AnalyseConstants.DOMAIN_NAME, "model");
		other.measure(SamplingPoint.IO_MIDDLETIER).close();

		// The test expects LOCK_COUNT 2, not 1 + 2 = 3, so a merged value replaces the target's
		// value rather than adding to it. The sampling point from the other session is appended.
		target.addValues(other.getData());
		// A null argument must leave the data unchanged and not throw.
		target.addValues(null);

		assertEquals(2, target.getIntValue(AnalyseConstants.LOCK_COUNT));
		assertEquals("model", target.getGlobalSamplingPoint().getValue(AnalyseConstants.DOMAIN_NAME));
		assertEquals(1, target.getData().getSamplingPointData().size());
		assertSame(SamplingPoint.IO_MIDDLETIER, target.getData().getSamplingPointData().get(0).getKey());
	}

	@Test
	void registrationAndFormattingRules() {
		AnalyseManager manager = new AnalyseManager();
		assertSame(DummyAnalyser.INSTANCE, manager.getAnalyser());
		String logged = captureOut(() -> {
			try (AnalyserMeasurementAutoClosable session = manager.execWithRegisteredAnalyser(AnalyseConstants.DURATION_SERVER)) {
				// Unlike the first test, the nested closer here is checked to carry the dummy
				// analyser, and closing it must leave the outer registration in place.
				AnalyserMeasurementAutoClosable nested = manager.execWithRegisteredAnalyser();
				assertSame(DummyAnalyser.INSTANCE, nested.getAnalyser());
				nested.close();
				assertTrue(manager.hasAnalyser());
				IAnalyser analyser = manager.getAnalyser();
				analyser.setId("id-7");
				analyser.setError("failed");
				AnalyserSamplingPointAutoClosable dismissed = analyser.measure(SamplingPoint.IO_MIDDLETIER);
				// A dismissed point is left out of the log: no PMONSamplingPoint line appears,
				// although the id and the error are still logged.
				dismissed.dismiss();
				dismissed.close();
			}
		});
		assertTrue(logged.contains("PMON PMONMeasurement id-7" + System.lineSeparator() + "Error: failed"), logged);
		assertFalse(logged.contains("PMONSamplingPoint"), logged);
		assertFalse(manager.hasAnalyser());
		assertSame(DummyAnalyser.INSTANCE, manager.getAnalyser());
		// The dummy analyser's data formats to null, so nothing is printed for it.
		assertNull(new PmonAnalyserFormatter().format(DummyAnalyser.INSTANCE.getData()));
	}

	/**
	 * Runs the code while capturing console output and returns it as one string. The collector
	 * takes a value-returning lambda, hence the null.
	 */
	private static String captureOut(Runnable runnable) {
		// the project's collector gathers stdout and stderr
		SystemOutErrCollector collector = new SystemOutErrCollector();
		collector.collectSystemErrSystemOut(() -> {
			runnable.run();
			return null;
		});
		return collector.getCollectedSystemOutErr().toString();
	}
}
