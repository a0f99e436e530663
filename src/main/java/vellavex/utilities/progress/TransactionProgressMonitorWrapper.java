/*
 * Wraps a progress monitor, forwarding each overridden call while tracking how much of the
 * announced total has been worked, so callers can read the fraction or percentage completed.
 * Instances come only from build, which substitutes a no-op monitor for null.
 */
package vellavex.utilities.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;

public class TransactionProgressMonitorWrapper extends ProgressMonitorWrapper
{
    private int _totalWork = 0;
    private int _worked    = 0;

    private TransactionProgressMonitorWrapper(IProgressMonitor monitor)
    {
        super(monitor);
    };

    @Override
    public void beginTask(String name, int totalWork)
    {
        super.beginTask(name, totalWork);
        _totalWork = totalWork;
    }

    @Override
    public void done()
    {
        super.done();
        // Marks the tally complete, so progress reads 1 after done whenever a positive total was
        // announced, even if fewer units were reported.
        _worked = _totalWork;
    }

    @Override
    public void worked(int work)
    {
        super.worked(work);
        updateWorked(work);
    }

    /**
     * Clamps the tally to the range 0 to total, so overshooting or negative work never yields
     * progress above 1 or below 0.
     */
    private void updateWorked(int work)
    {
        _worked += work;
        if (_worked > _totalWork)
        {
            _worked = _totalWork;
        }
        if (_worked < 0)
        {
            _worked = 0;
        }
    }

    public float getProgress()
    {
        // Before beginTask, or with a zero total, the result is 0.
        if (_totalWork == 0)
        {
            return 0f;
        }
        return ((float) _worked) / _totalWork;
    }

    public int getProgressInPercent()
    {
        return getProgressInPercent(getProgress());
    }

    public static TransactionProgressMonitorWrapper build(IProgressMonitor monitor)
    {
        IProgressMonitor notNullProgressMonitor = monitor;
        if (notNullProgressMonitor == null)
        {
            notNullProgressMonitor = new NullProgressMonitor();
        }
        return new TransactionProgressMonitorWrapper(notNullProgressMonitor);
    }

    public static int getProgressInPercent(float progress)
    {
        // Truncates rather than rounds: a progress of 0.999 becomes 99.
        return (int) (progress * 100.0f);
    }
}
