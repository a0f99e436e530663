/*
 * Measures elapsed wall time in milliseconds with System.nanoTime and logs through
 * Log.printInfoText unless the watch is silent. startTimer sets the start point, each click
 * reports the time since the previous click (or since the start), and stopTimer computes the
 * complete time since the start. If accumulation is on, stopTimer adds that time into a static map
 * keyed by accumulation text and then stop text. startAccumulation must create the inner map
 * before stopTimer records anything, and stopAccumulation logs and removes it. A static flag turns
 * every timing method into a no-op.
 */
package vellavex.utilities.timing;

import vellavex.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for measuring times.
 */
public class StopWatch implements AutoCloseable
{

    /**
     * Divisor from nanoseconds to milliseconds, e.g. 2,500,000 ns / 1e6 = 2.5 msec.
     */
    private static final double NANO_2_MILLI = 1000000;
    private long _startTimer;
    private long _lastClick;
    private double _completeTime;
    private String _startText = "";
    private int _clickNumber;
    private boolean _silent;
    private boolean _accumulate;
    private String _accumulationText;
    private long _startAccumulation;
    /**
     * A single shared instance that is not started, silent, accumulating and labelled
     * "accumulation", so all its callers share its start and click state.
     */
    private static StopWatch _defaultAccumulateStopWatch = new StopWatch(false, true, true, "accumulation");
    /**
     * When false, the start, click and stop methods return at once and getCompleteTime returns
     * 0.0.
     */
    private static boolean _enabled = true;

    private static class AccumulateData
    {
        private int _numberCalls;
        private double _maxAccumulateTime;
        private double _minAccumulateTime;
        private double _accumulateCompleteTime;
    }

    /**
     * The inner key is the text given to stopTimer(String); for example, a plain stopTimer after
     * startTimer() records under "Start Timer Stop Timer:".
     */
    private static Map<String, Map<String, AccumulateData>> _accumulateData = new HashMap<>();

    /**
     * Build a stopwatch.
     */
    public StopWatch()
    {
        this(false, false, false, null);
    }

    public StopWatch(boolean start, boolean silent, boolean accumulate)
    {
        this(start, silent, accumulate, null);
    }

    public StopWatch(boolean start, boolean silent, boolean accumulate, String accumulationText)
    {
        _silent = silent;
        _accumulate = accumulate;
        _accumulationText = accumulationText;
        if (start)
        {
            startTimer();
        }
    }

    public static void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    public StopWatch(boolean start, boolean silent)
    {
        this(start, silent, false, null);
    }

    public void startAccumulation()
    {
        startAccumulation(_accumulationText);
    }

    public void startAccumulation(String text)
    {
        // Discards any earlier statistics under the same text so each accumulation run starts from
        // an empty map.
        clearAccumulation(text);
        _startAccumulation = System.nanoTime();
        _accumulationText = text;
        Map<String, AccumulateData> data = new HashMap<>();
        _accumulateData.put(_accumulationText, data);
    }

    public void clearAccumulation(String text)
    {
        _accumulateData.remove(text);
    }

    public void stopAccumulation()
    {

        Map<String, AccumulateData> data = _accumulateData.get(_accumulationText);
        if (data == null)
            return;
        for (Map.Entry<String, AccumulateData> entry : data.entrySet())
        {

            // This value is the wall time since startAccumulation, the same for every entry; the
            // summed stopwatch times follow on the next line.
            Log.printInfoText(_accumulationText + " Complete Time " + entry.getKey() + " :" + (System.nanoTime() - _startAccumulation) / NANO_2_MILLI + " msec");
            Log.printInfoText(_accumulationText + " Complete Exe Time: " + entry.getValue()._accumulateCompleteTime + " msec");
            // An entry exists only after stopTimer has incremented its call count, so the divisor
            // is at least 1.
            Log.printInfoText(_accumulationText + " Average Exe Time: " + entry.getValue()._accumulateCompleteTime / entry.getValue()._numberCalls + " msec");
            Log.printInfoText(_accumulationText + " Max Exe Time: " + entry.getValue()._maxAccumulateTime + " msec");
            Log.printInfoText(_accumulationText + " Min Exe Time: " + entry.getValue()._minAccumulateTime + " msec");
            Log.printInfoText(_accumulationText + " Number of Calls: " + entry.getValue()._numberCalls);
            Log.printInfoText("");
        }
        // Once the map is removed, stopTimer no longer records under this text and a second
        // stopAccumulation logs nothing until startAccumulation is called again.
        clearAccumulation(_accumulationText);
    }

    /**
     * Start the stopwatch.
     */
    public void startTimer()
    {
        if (!_enabled)
            return;
        startTimer("Start Timer");
    }

    /**
     * Start the stopwatch with an own start text.
     *
     * @param text the startText
     */
    public void startTimer(String text)
    {
        if (!_enabled)
            return;
        _startTimer = System.nanoTime();
        // Setting the last click equal to the start makes the first click measure from the start,
        // and stopTimer uses this equality to detect that no click happened.
        _lastClick = _startTimer;
        if (!_silent)
        {
            Log.printInfoText(text);
        }
        _startText = text;
        _clickNumber = 0;
    }

    /**
     * Make a click.
     */
    public void click()
    {
        if (!_enabled)
            return;
        // Numbering restarts at 1 after each startTimer, giving labels such as "Start Timer Click
        // 1:".
        _clickNumber++;
        click(_startText + " Click " + _clickNumber + ":");
    }

    /**
     * Make an own click.
     *
     * @param text the text of the click
     * @return the click time
     */
    public double click(String text)
    {
        if (!_enabled)
            return 0;
        long lastClick = _lastClick;
        _lastClick = System.nanoTime();
        double currentTime = (_lastClick - lastClick) / NANO_2_MILLI;
        if (!_silent)
        {
            Log.printInfoText(text + " Click Time: " + currentTime + " msec");
        }

        // The interval is returned even when the watch is silent.
        return currentTime;
    }

    /**
     * Stop the stopwatch.
     */
    public void stopTimer()
    {
        if (!_enabled)
            return;
        stopTimer(_startText + " Stop Timer:");
    }

    /**
     * Stop the stopwatch and return the total time.
     *
     * @return the total Time in ms
     */
    public double stopTimerAndGetCompleteTime()
    {
        stopTimer();
        return getCompleteTime();
    }

    /**
     * Stop the stopwatch with a own stop text.
     *
     * @param text stop text.
     */
    public void stopTimer(String text)
    {
        if (!_enabled)
            return;
        long currentTime = System.nanoTime();
        // The complete time is measured from the start and does not depend on any clicks.
        _completeTime = (currentTime - _startTimer) / NANO_2_MILLI;

        // The final segment since the last click is logged only if at least one click happened.
        if (_lastClick != _startTimer && !_silent)
        {
            Log.printInfoText(text + " Click Time: " + (currentTime - _lastClick) / NANO_2_MILLI + " msec");
        }

        if (!_silent)
        {
            Log.printInfoText(text + " Complete Time: " + _completeTime + " msec");
        }

        if (_accumulate)
        {
            Map<String, AccumulateData> data = _accumulateData.get(_accumulationText);
            // Without a prior startAccumulation for this text, the time is not recorded.
            if (data == null)
                return;
            AccumulateData accData = data.get(text);
            if(accData == null)
            {
                accData = new AccumulateData();
                // Double.MIN_VALUE is the smallest positive double and min starts at MAX_VALUE, so
                // the first positive sample sets both.
                accData._maxAccumulateTime = Double.MIN_VALUE;
                accData._minAccumulateTime = Double.MAX_VALUE;
                data.put(text, accData);
            }
            
            accData._accumulateCompleteTime += _completeTime;

            accData._numberCalls++;
            if (accData._maxAccumulateTime < _completeTime)
            {
                accData._maxAccumulateTime = _completeTime;
            }

            if (accData._minAccumulateTime > _completeTime)
            {
                accData._minAccumulateTime = _completeTime;
            }
        }
    }

    public double getCompleteTime()
    {
        if (!_enabled)
            return 0.0;
        // Holds the value from the most recent stopTimer until the next one.
        return _completeTime;
    }

    public static StopWatch getDefaultAccumulateStopWatch()
    {
        return _defaultAccumulateStopWatch;
    }

    public static StopWatch buildAndStart()
    {
        StopWatch sw = new StopWatch();
        sw.startTimer();
        return sw;
    }

    public static StopWatch buildAndStart(String task)
    {
        StopWatch sw = new StopWatch();
        sw.startTimer(task);
        return sw;
    }
    @Override
    public void close() 
    {
        // Stopping on close lets a try-with-resources block around buildAndStart() log and
        // accumulate the block's duration.
        stopTimer();
    }

}
