package vellavex.utilities.analysis;

import vellavex.log.Log;
import vellavex.utilities.ISafeAutoCloseable;

/**
 * Counter which keeps track of the number of operation invocations in a defined period of time.
 * <p>
 * It is useful to track the frequency of operations which should only occur sparingly during
 * execution. If the operation happens too often within a time window, a logged error will
 * inform the developers about it.
 * </p>
 */
public final class QuotaCounter {
    private final ThreadLocal<Boolean> _suppressed = new ThreadLocal<>();
    private final int _windowSize;
    private final int _threshold;
    private final String _messageFormat;

    /**
     * Starting at -1 makes the first call's elapsed time exceed any window, so the first window
     * opens on the first counted call.
     */
    private long _windowStart = -1;
    private int _currentCount = 0;

    public QuotaCounter(String messageFormat, int windowSize, int threshold) {
        _messageFormat = messageFormat;
        _windowSize = windowSize;
        _threshold = threshold;
    }
    
    public void increment() {
        // A non-positive window or threshold turns counting off. Suppressed calls return before
        // taking the lock and are never counted.
        if (_windowSize <= 0 || _threshold <= 0 || isSuppressed()) {
            return;
        }
        synchronized (this) {
            long now = System.currentTimeMillis();
            long elapsed = now - _windowStart;
            if (elapsed > _windowSize) {
                _windowStart = now;
                _currentCount = 0;
            }
            ++_currentCount;
            // For example, with threshold 5, the sixth call within one window logs. The window
            // then restarts at zero, so each overrun is reported once.
            if (_currentCount > _threshold) {
                _windowStart = now;
                _currentCount = 0;
                // The fresh exception supplies a stack trace of the caller that crossed the
                // threshold. Elapsed is measured from the start of the window.
                Log.logException(_messageFormat, new RuntimeException(), _threshold, elapsed);
            }
        }
    }
    
    private boolean isSuppressed() {
        Boolean suppressed = _suppressed.get();
        return suppressed != null ? suppressed.booleanValue() : false;
    }
    
    /**
     * Closing the handle restores this thread's previous value rather than clearing it, so nested
     * suppress blocks unwind correctly.
     */
    public ISafeAutoCloseable suppress() {
        Boolean previousValue = _suppressed.get();
        _suppressed.set(Boolean.valueOf(true));
        return () -> _suppressed.set(previousValue);
    }
}
