/*
 * Collects a total time in milliseconds and a total byte count, plus any number of interval
 * measurement points, and renders them as one log line. toString starts with the info text, then
 * whole seconds, total bytes and bytes per second, each byte count made human-readable by Convert.
 * Each point's own rendering follows, in insertion order.
 */
package vellavex.utilities.io;

import vellavex.utilities.Convert;

import java.util.ArrayList;
import java.util.Collection;

public class ThroughputPerformanceInfo {
    private String _infoText;

	private long _totalTime;
	private long _totalThroughput;

	private Collection<ThroughputPerformanceMeasurementPoint> _measurementPoints =  new ArrayList<>();

	public ThroughputPerformanceInfo(String infoText) {
		_infoText = infoText;
	}

	public void setTotalTime(long totalTime) {
		_totalTime = totalTime;
	}

	public void setTotalThroughput(long totalThroughput) {
		_totalThroughput = totalThroughput;
	}

	public void addThroughputPerformanceMeasurementPoint(ThroughputPerformanceMeasurementPoint point) {
        _measurementPoints.add(point);
	}

	public long getTotalThroughput() {
		return _totalThroughput;
	}

	public long getTotalTime() {
		return _totalTime;
	}

	@Override
	public String toString() {
		// The info text is prefixed as-is, with no separator added before the seconds.
		StringBuffer result = new StringBuffer(_infoText);
		// Whole seconds by integer division, so 4999 ms prints 4.
		result.append(_totalTime / 1000);
		result.append("sec|");
		result.append(Convert.toHumanReadableByteCount(_totalThroughput));
		result.append("|");
		// Rate uses fractional seconds: 10485760 bytes over 4000 ms gives 2621440 per second. Zero
		// throughput prints 0 regardless of time; a time of 0 ms counts as 1 ms.
		result.append(Convert.toHumanReadableByteCount((long) (_totalThroughput == 0 ? 0  : _totalThroughput / (Math.max(_totalTime, 1) / 1000.0f))));
		result.append("/sec");

		for (ThroughputPerformanceMeasurementPoint measurementPoint : _measurementPoints) {
			result.append(measurementPoint.toString());
		}
		return result.toString();
	}

	/**
	 * One interval sample, rendered as (time ms|output<-|buffer|<-input) with human-readable byte
	 * counts.
	 */
	public static class ThroughputPerformanceMeasurementPoint {

		private long _intervalTime;
		private long _output;
		private long _input;
		private long _currentBufferSize;

		/**
		 * The arguments take input before output, while toString prints output first.
		 */
		public ThroughputPerformanceMeasurementPoint(long intervalTime, long input, long output, long currentBufferSize) {
			_intervalTime = intervalTime;
			_input = input;
			_output = output;
			_currentBufferSize = currentBufferSize;
		}

		@Override
		public String toString() {
			StringBuffer result = new StringBuffer();
			result.append("(");
			result.append(_intervalTime);
			result.append("ms|");
			result.append(Convert.toHumanReadableByteCount(_output));
			result.append("<-|");
			result.append(Convert.toHumanReadableByteCount(_currentBufferSize));
			result.append("|<-");
			result.append(Convert.toHumanReadableByteCount(_input));
			result.append(")");

			return result.toString();
		}
	}
}
