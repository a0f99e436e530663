/*
 * Estimates read throughput over a sliding window of timestamped byte counts and formats byte
 * amounts with binary units. Callers pass a running byte total to update repeatedly, and at most
 * one sample is taken per second. The rate is the byte difference between the oldest kept sample
 * and the newest, divided by their time span. Between samples the last computed rate is returned
 * again.
 */
package vellavex.utilities.progress;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.OptionalDouble;

public class ThroughputCalculation
{
    private static final int          THROUGHPUT_REFRESH_PERIOD_MS = 1000;
    private static final int          AVERAGE_WINDOW_MS            = 5000;
    private static final List<String> UNITS                        = Collections.unmodifiableList(Arrays.asList("Byte", "kByte", "MByte", "GByte",
            "TByte"));
    private final LinkedList<Sample>  _samples                     = new LinkedList<>();
    private double                    _throughput                  = Double.NaN;

    private static class Sample
    {
        private final long _timestamp;
        private final long _bytesRead;

        public Sample(long timestamp, long bytesRead)
        {
            _timestamp = timestamp;
            _bytesRead = bytesRead;
        }
    }

    /**
     * Expects bytesRead to be a cumulative total, since only differences between samples are used.
     */
    public OptionalDouble update(long bytesRead)
    {
        if (!shouldCollectSample())
        {
            return Double.isNaN(_throughput) ? OptionalDouble.empty() : OptionalDouble.of(_throughput);
        }

        Sample lastSample = new Sample(System.currentTimeMillis(), bytesRead);
        _samples.add(lastSample);
        Sample firstSample = _samples.getFirst();

        long duration = lastSample._timestamp - firstSample._timestamp;
        // The very first call lands here, because its sample is both first and last, and the
        // cached rate stays NaN.
        if (duration == 0)
        {
            return OptionalDouble.empty();
        }

        // Only one old sample is dropped per call, and the rate below still uses the sample
        // captured before removal, so the span used may briefly exceed five seconds.
        if (duration > AVERAGE_WINDOW_MS)
        {
            // remove the sample which is older than the average window
            _samples.removeFirst();
        }

        long bytes = lastSample._bytesRead - firstSample._bytesRead;
        // Example: 0 bytes at t=0 and 4096 bytes at t=2000 ms give 4096 / 2.0 = 2048 bytes per
        // second.
        _throughput = bytes / (duration / 1000.0);
        return OptionalDouble.of(_throughput);
    }

    public static String formatThoughput(double throughput)
    {
        return formatSize(throughput) + "/s";
    }

    public static String formatSize(double bytes)
    {
        double normalizedBytes = bytes;
        int exp = 0;
        // Divides by 1024 until the value is at most 1024 or the largest unit is reached, so 2048
        // becomes "2.0 kByte" while exactly 1024 stays "1024.0 Byte".
        while (normalizedBytes > 1024 && exp < UNITS.size() - 1)
        {
            normalizedBytes /= 1024.0;
            exp++;
        }

        return MessageFormat.format("{0,number,0.0} {1}", normalizedBytes, UNITS.get(exp));
    }

    private boolean shouldCollectSample()
    {
        if (_samples.isEmpty())
        {
            return true;
        }

        long lastCollection = _samples.getLast()._timestamp;
        if (System.currentTimeMillis() - lastCollection >= THROUGHPUT_REFRESH_PERIOD_MS)
        {
            return true;
        }

        return false;
    }
}
