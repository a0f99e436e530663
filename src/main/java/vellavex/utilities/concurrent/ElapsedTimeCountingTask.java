package vellavex.utilities.concurrent;

import vellavex.log.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * Use the run() method in an resubmitting scheduler implementation where a simple formatted counter task shall be executed
 * until some mark as done for example while waiting.
 * 
 * </p>
 *
 */
public class ElapsedTimeCountingTask implements Runnable
{
   private final String _waitMessage;
   private volatile long _startTime;
   private AtomicLong _reportInterval = new AtomicLong(TimeUnit.SECONDS.toMillis(1));
   private long _maxWaitInterval = Long.MAX_VALUE;
   private volatile boolean _started = false;
   private volatile boolean _finished = false;
   private String _additionalText;

   /**
    * Default constructor with initial time interval of 1sec
    * and maximum interval of particular given seconds.
    * 
    * @param waitMessage
    *    The message for waiting to may log
    * @param maxWaitIntervalSeconds
    *    The maximum interval in seconds using always exponential growth to a maximum of the given seconds.
    */
   public ElapsedTimeCountingTask(final String waitMessage, int maxWaitIntervalSeconds)
   {
      this(waitMessage, 1, maxWaitIntervalSeconds);
   }

   /**
    * Default constructor with particular given start time
    * and maximum interval using always exponential growth to a maximum of the given seconds.
    * 
    * @param waitMessage
    *    The message for waiting to may log
    * @param startIntervalSeconds
    *    The interval in seconds to start with.
    * @param maxWaitIntervalSeconds
    *    The maximum interval in seconds
    */
   public ElapsedTimeCountingTask(final String waitMessage, int startIntervalSeconds, int maxWaitIntervalSeconds)
   {
      // Only this constructor validates its arguments. The one-argument constructor keeps a 1 s
      // start and no maximum.
      if (startIntervalSeconds <= 0)
      {
         throw new IllegalArgumentException("startIntervalSeconds must be larger than 0");
      }

      if (maxWaitIntervalSeconds <= 0)
      {
         throw new IllegalArgumentException("maxWaitIntervalSeconds must be larger than 0");
      }

      _reportInterval.set(TimeUnit.SECONDS.toMillis(startIntervalSeconds));
      _waitMessage = waitMessage;
      _maxWaitInterval = TimeUnit.SECONDS.toMillis(maxWaitIntervalSeconds);
   }

   /**
    * Default constructor with initial time interval of 1sec
    * and exponential time raise without a maximum.
    * 
    * @param waitMessage
    *    The message for waiting to may log
    */
   public ElapsedTimeCountingTask(final String waitMessage)
   {
      _waitMessage = waitMessage;
   }

   @Override
   public void run()
   {
      // Does nothing before startTracing or after finishTracing, so a scheduler can run it
      // repeatedly.
      if (!_started || _finished)
      {
         return;
      }

      long currentTime = System.currentTimeMillis();
      long timeElapsed = currentTime - _startTime;

      // Thresholds count from the start time, not from the last log. Each log reports whole
      // elapsed seconds and then raises the threshold.
      if (timeElapsed > _reportInterval.get())
      {
         //issue a notification
         String extendedMessage = _waitMessage;
         if (_additionalText != null)
            extendedMessage += " (" + _additionalText  + ')';
         Log.printInfoText(extendedMessage, Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeElapsed)));
         _reportInterval.updateAndGet(x -> nextInterval(x));
      }
   }

   /**
    * With a 1 s start and a 5 s maximum, the thresholds are 1000, 2000, 4000, 5000, 10000 and
    * 15000 ms.
    */
   private long nextInterval(long current)
   {
      if ((current * 2) <= _maxWaitInterval)
      { //still below max: raise to double
         return (current * 2);
      }
      else
      {
         if (current < _maxWaitInterval)
         { //set to maximum when lower than max
            return _maxWaitInterval;
         }
         else
         { //raise by maximum when already at or above max
            return current + _maxWaitInterval;
         }
      }
   }

   /**
    * _started is written after _startTime. Both are volatile, so a run that sees started also sees
    * the start time.
    */
   public void startTracing()
   {
      _startTime = System.currentTimeMillis();
      _started = true;
   }

   public void finishTracing()
   {
      _finished = true;
   }

   /**
    * Optional extra text to show additional information after the {@link #_waitMessage}
    *
    * @param text - is appended in parentheses, e.g. `waitMessage (text)`
    */
   public void setAdditionalText(String text)
   {
      _additionalText = text;
   }
}
