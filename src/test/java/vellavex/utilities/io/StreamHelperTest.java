/*
 * Checks that StreamHelper.readFully copies no more than the requested byte count and reports its
 * progress to an Eclipse monitor. RecordingMonitor keeps what readFully passes to beginTask,
 * worked, subTask and done. After each call the test compares the begun total, the summed ticks
 * and the sub-task texts.
 */
package vellavex.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.input.NullInputStream;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.junit.jupiter.api.Test;

class StreamHelperTest {

	/**
	 * Inherits do-nothing behaviour from NullProgressMonitor and only records. worked adds up, so
	 * the tests check the sum of all ticks, not each single call.
	 */
	private static class RecordingMonitor extends NullProgressMonitor {
		int _total;
		int _worked;
		boolean _done;
		final List<String> _subTasks = new ArrayList<>();

		@Override
		public void beginTask(String name, int totalWork) {
			_total = totalWork;
		}

		@Override
		public void worked(int work) {
			_worked += work;
		}

		@Override
		public void subTask(String name) {
			_subTasks.add(name);
		}

		@Override
		public void done() {
			_done = true;
		}
	}

	@Test
	void readFullyStopsAtSizeAndStepsMonitor() throws Exception {
		// 200000 bytes are four reads of at most 64 KB; the first read only arms the counter
		RecordingMonitor monitor = new RecordingMonitor();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The source holds 210000 bytes but the limit is 200000. Both the return value and the
		// output size show that the extra 10000 bytes are never read.
		assertEquals(200000, StreamHelper.readFully(new ByteArrayInputStream(new byte[210000]), out, 200000, monitor, true));
		assertEquals(200000, out.size());
		assertEquals(100, monitor._total);
		// Three steps of 33 add up to 99, one short of the 100 begun ticks.
		assertEquals(3 * 33, monitor._worked);
		assertTrue(monitor._done);

		RecordingMonitor root = new RecordingMonitor();
		// The extra boolean together with a SubMonitor over root makes readFully post sub-task
		// texts. Sizes are in kB of 1024 bytes, so 200000 bytes show as 195 kB (200000 / 1024 =
		// 195.3, cut down).
		StreamHelper.readFully(new ByteArrayInputStream(new byte[200000]), new ByteArrayOutputStream(), 200000, SubMonitor.convert(root), true, true);
		// Percentages are cut down, not rounded: 131072 of 200000 is 65.5 % and shows as 65, and
		// 196608 is 98.3 % and shows as 98.
		assertEquals(List.of("128 kB of 195 kB read (65 %)", "192 kB of 195 kB read (98 %)", "195 kB of 195 kB read (100 %)"), root._subTasks);
	}

	@Test
	void largeInputStepsNoMoreThanTheBegunTicks() throws Exception {
		// 1525 chunks: one tick every 16 chunks rather than one per chunk
		RecordingMonitor monitor = new RecordingMonitor();
		// NullInputStream supplies 100000000 bytes without holding them, and the null output
		// stream discards them, so only the count and the ticks matter.
		assertEquals(100_000_000, StreamHelper.readFully(new NullInputStream(100_000_000), OutputStream.nullOutputStream(), 100_000_000, monitor, true));
		// The range allows for ticks lost to rounding but fails if the monitor is stepped past the
		// 100 it began with.
		assertTrue(monitor._worked > 90 && monitor._worked <= 100, "worked " + monitor._worked);
	}
}
