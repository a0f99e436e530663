/*
 * Tests ElapsedTimeCountingTask with System.out captured. Runs before startTracing and after
 * finishTracing print nothing. Once the first threshold has passed while tracing, one run prints a
 * single "INFO: " line with the message, and the text set by setAdditionalText appended in
 * parentheses.
 */
package vellavex.utilities.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Elapsed time counting.
 */
class ElapsedTimeCountingTaskTest {

	@Test
	void reportsOnceThresholdIsPassed() throws Exception {
		// "{0}" in the message is replaced by the elapsed seconds.
		ElapsedTimeCountingTask task = new ElapsedTimeCountingTask("waited {0} s", 1, 5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output goes to a buffer so the printed lines can be checked. The finally block restores
		// the real stream.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			// Not tracing yet, so this run prints nothing.
			task.run();
			task.startTracing();
			task.run();
			// Sleeping just over 1 s passes the first threshold.
			Thread.sleep(1100);
			task.setAdditionalText("lock");
			task.run();
			// the next threshold is 2 s
			task.run();
			task.finishTracing();
			// Tracing has finished, so this run prints nothing.
			task.run();
		} finally {
			System.setOut(stdout);
		}
		List<String> lines = out.toString(StandardCharsets.UTF_8).lines().filter(line -> line.contains("waited"))
				.collect(Collectors.toList());
		assertEquals(1, lines.size(), lines::toString);
		// Either 1 or 2 seconds is accepted, since scheduling may delay the run.
		assertTrue(lines.get(0).matches("INFO: waited [12] s \\(lock\\)"), lines::toString);
		// A first threshold of 0 is refused.
		assertThrows(IllegalArgumentException.class, () -> new ElapsedTimeCountingTask("w", 0, 5));
	}
}
