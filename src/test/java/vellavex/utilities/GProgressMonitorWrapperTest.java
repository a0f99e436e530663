/*
 * Tests GProgressMonitorWrapper by wrapping a monitor that records begin and subtask calls and
 * sums all reported work, so forwarded calls and sub monitor work can be checked on it. The second
 * test checks convert, which turns the wrapped monitor into a SubMonitor and reuses one that
 * already is a SubMonitor.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubMonitor;
import org.junit.jupiter.api.Test;

import com.elredor.generalStore.utilities.GProgressMonitor;

class GProgressMonitorWrapperTest
{
	/** Records the calls it receives. */
	static class RecordingMonitor extends NullProgressMonitor
	{
		final List<String> _calls = new ArrayList<>();
		int _worked;

		@Override
		public void beginTask(String name, int totalWork)
		{
			_calls.add("begin " + name + " " + totalWork);
		}

		@Override
		public void subTask(String name)
		{
			_calls.add("sub " + name);
		}

		@Override
		public void worked(int work)
		{
			_worked += work;
		}

		@Override
		public void internalWorked(double work)
		{
			// Sub monitors report fractional work through internalWorked, so it is rounded and
			// added to the same total as worked.
			_worked += (int) Math.round(work);
		}
	}

	@Test
	void callsReachTheWrappedMonitor()
	{
		RecordingMonitor monitor = new RecordingMonitor();
		GProgressMonitorWrapper wrapper = new GProgressMonitorWrapper(monitor);
		wrapper.beginTask(100);
		wrapper.setSubtask("step");
		wrapper.worked(10);
		wrapper.setCanceled(true);
		assertTrue(wrapper.isCanceled());
		assertSame(monitor, wrapper.getWrappedProgressMonitor());

		// The child gets 40 of the 100 units; done completes its 4 steps, so 10 direct units plus
		// 40 make the expected 50.
		GProgressMonitor child = wrapper.createSubProgressMonitor(40);
		child.beginTask("child", 4);
		child.worked(2);
		child.done();
		assertEquals(50, monitor._worked);
		// The wrapper passes an empty task name, hence the two spaces in the recorded begin call.
		assertEquals(List.of("begin  100", "sub step"), monitor._calls.subList(0, 2));
	}

	@Test
	void convertReusesSubMonitors()
	{
		RecordingMonitor plain = new RecordingMonitor();
		// A plain monitor is expected to be begun with 1000 units, and working all 20 converted
		// ticks passes all 1000 on.
		SubMonitor converted = new GProgressMonitorWrapper(plain).convert(20);
		converted.worked(20);
		assertEquals("begin  1000", plain._calls.get(0));
		assertEquals(1000, plain._worked);

		SubMonitor subMonitor = SubMonitor.convert(new NullProgressMonitor(), 10);
		// A SubMonitor, given directly or beneath a ProgressMonitorWrapper, is expected back as is
		// rather than wrapped again.
		assertSame(subMonitor, new GProgressMonitorWrapper(subMonitor).convert(5));
		ProgressMonitorWrapper outer = new ProgressMonitorWrapper(subMonitor)
		{};
		assertSame(subMonitor, new GProgressMonitorWrapper(outer).convert(5));
	}
}
