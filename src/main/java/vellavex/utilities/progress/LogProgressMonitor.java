package vellavex.utilities.progress;

import vellavex.log.Log;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This progress monitor logs work to the log file.
 * 
 */
public class LogProgressMonitor implements IProgressMonitor
{
    private String  _taskName;
    private int     _totalWork;
    private boolean _cancelled;
    /**
     * Minimum work to collect before a progress line is logged. The default of 1 logs on every
     * call with positive work.
     */
    private int     _intervall;
    /**
     * Work collected since the last logged line. It is reset to 0 after each log, so any overshoot
     * is not carried over.
     */
    private int     _count;
    private int     _done;

    /**
     * Creates a new log progress monitor with an initial step or interval size of 1
     */
    public LogProgressMonitor()
    {
        _intervall = 1;
    }

    /**
     * Creates a new log progress monitor with the given initial steps or interval size
     */
    public LogProgressMonitor(int intervall)
    {
        _intervall = intervall;
    }

    public void beginTask(String name, int totalWork)
    {
        _taskName = name;
        _totalWork = totalWork;
        _done = 0;
        Log.printInfoText(_taskName + " 0/" + _totalWork);
    }

    public void done()
    {
        Log.printInfoText(_taskName + " completed");
    }

    public void internalWorked(double work)
    {
        // nop
    }

    public boolean isCanceled()
    {
        return _cancelled;
    }

    public void setCanceled(boolean value)
    {
        _cancelled = value;
        if (value)
        {
            Log.printInfoText(_taskName + " cancelled");
        }
    }

    public void setTaskName(String name)
    {
        _taskName = name;
    }

    public void subTask(String name)
    {
        // nop
    }

    public void worked(int work)
    {
        // _done is the running total shown as done/total, while _count only decides when to log.
        // Example with interval 10: worked(7) logs nothing, then a second worked(7) logs "name
        // 14/total" and sets _count back to 0.
        _done += work;
        _count += work;
        if (_count >= _intervall)
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(_taskName);
            stringBuilder.append(" ");
            stringBuilder.append(_done);
            stringBuilder.append("/");
            stringBuilder.append(_totalWork);

            Log.printInfoText(stringBuilder.toString());
            _count = 0;
        }
    }

}
