/*
 * Adapts an Eclipse IProgressMonitor to the GProgressMonitor interfaces by forwarding every call
 * to the wrapped monitor, which is also exposed unchanged. Sub-progress is offered in two ways:
 * createSubProgressMonitor wraps a child monitor in a new adapter, and convert returns a
 * SubMonitor that it either finds by unwrapping the monitor or creates from it.
 */
package vellavex.utilities;

import com.elredor.generalStore.model.migration.IGProgressMonitorWrapper;
import com.elredor.generalStore.utilities.GProgressMonitor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class GProgressMonitorWrapper implements IGProgressMonitorWrapper, GProgressMonitor
{
	private IProgressMonitor	_progressMonitor;

	public GProgressMonitorWrapper(IProgressMonitor monitor)
	{
		_progressMonitor = monitor;
	}

	@Override
	public void setTaskName(String taskName)
	{
		_progressMonitor.setTaskName(taskName);
	}

	@Override
	public void setSubtask(String subTaskName)
	{
		// Forwards exactly as subTask below does, so both names set the subtask label.
		_progressMonitor.subTask(subTaskName);
	}

	@Override
	public void worked(int steps)
	{
		_progressMonitor.worked(steps);
	}

	@Override
	public boolean isCanceled()
	{
		return _progressMonitor.isCanceled();
	}

	@Override
	public void beginTask(String name, int totalWork)
	{
		_progressMonitor.beginTask(name, totalWork);
	}

	@Override
	public void beginTask(int totalWork)
	{
		// An empty task name is passed when only the amount of work is given.
		_progressMonitor.beginTask("", totalWork);
	}

	@Override
	public void done()
	{
		_progressMonitor.done();
	}

	@Override
	public void internalWorked(double work)
	{
		_progressMonitor.internalWorked(work);
	}

	@Override
	public void setCanceled(boolean value)
	{
		_progressMonitor.setCanceled(value);
	}

	@Override
	public void subTask(String name)
	{
		_progressMonitor.subTask(name);
	}

	@Override
	public IProgressMonitor getWrappedProgressMonitor()
	{
		return _progressMonitor;
	}

	@Override
	public GProgressMonitor createSubProgressMonitor(int ticks)
	{
		// The child reports its progress as the given number of the parent's ticks, inside a
		// separate adapter.
		return new GProgressMonitorWrapper(new SubProgressMonitor(_progressMonitor, ticks));
	}

	@Override
	public SubMonitor convert(int workRemaining)
	{
		return getNextSubMonitor(_progressMonitor, workRemaining);
	}

	/**
	 * Returns a SubMonitor with the given remaining work. A SubMonitor is
	 * reused, a ProgressMonitorWrapper is unwrapped, any other monitor is
	 * converted into a SubMonitor.
	 * 
	 * @param nextProgressMonitor
	 *            The IProgressMonitor on which work is performed
	 * @param pUnitsOfWork
	 *            the remaining work
	 * 
	 * @return SubMonitor which can handle the progress of the
	 *         nextProgressMonitor.
	 */
	private static SubMonitor getNextSubMonitor(IProgressMonitor nextProgressMonitor,
		int pUnitsOfWork)
	{

		// An existing SubMonitor is reused with its remaining work reset to pUnitsOfWork rather
		// than nested in another one.
		if (nextProgressMonitor instanceof SubMonitor)
		{
			((SubMonitor) nextProgressMonitor).setWorkRemaining(pUnitsOfWork);
			return (SubMonitor) nextProgressMonitor;

		}
		else
		{
			// Wrappers are peeled one level per call until a SubMonitor or a plain monitor is
			// reached.
			if (nextProgressMonitor instanceof ProgressMonitorWrapper)
			{
				return getNextSubMonitor(
					((ProgressMonitorWrapper) nextProgressMonitor).getWrappedProgressMonitor(),
					pUnitsOfWork);
			}
			else
			{
				// SubMonitor.convert creates a new SubMonitor over the monitor, set up with
				// pUnitsOfWork units.
				return SubMonitor.convert(nextProgressMonitor, pUnitsOfWork);
			}
		}
	}
}
