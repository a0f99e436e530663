/*
 * Checks three progress helpers: LogProgressMonitor printing to System.out,
 * TransactionProgressMonitorWrapper clamping its progress fraction, and ThroughputCalculation
 * sampling a byte count over time and formatting sizes and rates.
 */
package vellavex.utilities.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.OptionalDouble;

import org.junit.jupiter.api.Test;

class LogProgressMonitorTest
{
	@Test
	void logProgressMonitorLogsPerInterval()
	{
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, even when a step inside
		// fails. Autoflush leaves nothing held back in the PrintStream.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			// The expected output shows a line printed once at least 10 more units are done since
			// the last printed value. 7 is not enough, 14 is, and 21 is only 7 past 14, so no line
			// for it.
			LogProgressMonitor monitor = new LogProgressMonitor(10);
			monitor.beginTask("copy", 100);
			monitor.worked(7);
			monitor.worked(7);
			monitor.worked(7);
			monitor.done();
		}
		finally
		{
			System.setOut(original);
		}
		String newline = System.lineSeparator();
		assertEquals("INFO: copy 0/100" + newline + "INFO: copy 14/100" + newline + "INFO: copy completed" + newline, buffer.toString());
	}

	@Test
	void transactionProgressIsClamped()
	{
		TransactionProgressMonitorWrapper monitor = TransactionProgressMonitorWrapper.build(null);
		// Before beginTask the progress is 0.
		assertEquals(0f, monitor.getProgress());
		monitor.beginTask("task", 10);
		monitor.worked(3);
		// 3 of 10 is 30 %.
		assertEquals(30, monitor.getProgressInPercent());
		monitor.worked(20);
		// 23 of 10 is clamped to 1, and after the next step -7 is clamped to 0.
		assertEquals(1f, monitor.getProgress());
		monitor.worked(-30);
		assertEquals(0f, monitor.getProgress());
		monitor.done();
		// done reports completion as 100 % even though the worked sum is negative.
		assertEquals(100, monitor.getProgressInPercent());
	}

	@Test
	void throughputFromSamples() throws InterruptedException
	{
		ThroughputCalculation calculation = new ThroughputCalculation();
		// The first call only records a start sample, so there is no rate yet.
		assertFalse(calculation.update(0).isPresent());
		Thread.sleep(1100);
		OptionalDouble throughput = calculation.update(1_000_000);
		assertTrue(throughput.isPresent());
		// At least 1.1 s passed for 1000000 bytes, so the rate can be at most 1000000 / 1.1 bytes
		// per second.
		assertTrue(throughput.getAsDouble() > 0 && throughput.getAsDouble() <= 1_000_000 / 1.1, "" + throughput);
		// sampled at most once per second: the last value is returned
		assertEquals(throughput.getAsDouble(), calculation.update(5_000_000).getAsDouble());

		// 1536 bytes are 1.5 kByte at 1024 bytes per kByte. The expected text is built with
		// MessageFormat, so it uses the same locale decimal separator.
		assertEquals(MessageFormat.format("{0,number,0.0} kByte", 1.5), ThroughputCalculation.formatSize(1536));
		assertEquals(MessageFormat.format("{0,number,0.0} Byte/s", 1024), ThroughputCalculation.formatThoughput(1024));
	}
}
