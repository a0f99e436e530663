package vellavex.utilities.analysis.format;

import vellavex.utilities.analysis.AnalyseConstants;
import vellavex.utilities.analysis.AnalyseManager;
import vellavex.utilities.analysis.AnalyserData;
import vellavex.utilities.analysis.AnalyserSamplingPointData;
import vellavex.utilities.analysis.pmon.PmonConstants;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Default formatter: a header line, the global values in one line, then one line per sampling
 * point with its start time, duration, size and extra values.
 */
public class PmonAnalyserFormatter implements IAnalyserFormatter {

	@Override
	public String format(AnalyserData data) {
		if (data == null) {
			return null;
		}
		String nl = System.lineSeparator();
		StringBuilder text = new StringBuilder(PmonConstants.ID).append(' ').append(PmonConstants.MEASUREMENT);
		if (data.getId() != null) {
			text.append(' ').append(data.getId());
		}
		if (data.isError()) {
			text.append(nl).append("Error: ").append(data.getErrorLog());
		}
		// Sorted by key; timer entries show their start and stop as dates and the elapsed value in ms.
		Map<String, Serializable> values = new TreeMap<>(data.getGlobalSamplingPoint().getValues());
		text.append(nl).append(AnalyseConstants.OPERATION_NAME_GENERAL).append(' ').append(AnalyseConstants.SAMPLING_POINT_GENERAL).append(':');
		for (Map.Entry<String, Serializable> entry : values.entrySet()) {
			String key = entry.getKey();
			Serializable value = entry.getValue();
			text.append(' ').append(key).append('=');
			if ((key.endsWith(AnalyseConstants.START) || key.endsWith(AnalyseConstants.STOP)) && value instanceof Long) {
				text.append(formatDate((Long) value));
			} else if (values.containsKey(key + AnalyseConstants.START)) {
				text.append(value).append(' ').append(PmonConstants.DURATION_UNIT);
			} else {
				text.append(value);
			}
		}
		for (AnalyserSamplingPointData point : data.getSamplingPointData()) {
			// An explicitly set duration wins over stop minus start.
			long duration = point.getDuration() >= 0 ? point.getDuration() : point.getStopTime() - point.getStartTime();
			text.append(nl).append(PmonConstants.SAMPLE).append(' ').append(point)
					.append(", start ").append(formatDate(point.getStartTime()))
					.append(", ").append(PmonConstants.DURATION).append(' ').append(duration).append(' ').append(PmonConstants.DURATION_UNIT);
			if (point.getSize() >= 0) {
				text.append(", ").append(PmonConstants.SIZE).append(' ').append(point.getSize()).append(' ').append(PmonConstants.SIZE_UNIT);
			}
			if (!point.getExtraValues().isEmpty()) {
				text.append(", ").append(PmonConstants.EXTRA).append(' ').append(new TreeMap<>(point.getExtraValues()));
			}
		}
		return text.toString();
	}

	private static String formatDate(long millis) {
		// The shared SimpleDateFormat is not thread-safe.
		synchronized (AnalyseManager.SIMPLE_DATE_FORMAT) {
			return AnalyseManager.SIMPLE_DATE_FORMAT.format(new Date(millis));
		}
	}

}
