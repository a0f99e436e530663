/*
 * Declares a handle for one sampling point: close ends it, the setters attach duration, size and
 * extra values, and dismiss drops it.
 */
package vellavex.utilities.analysis;

import java.io.Serializable;
import java.util.Map;

public interface AnalyserSamplingPointAutoClosable extends AutoCloseable {

	/**
	 * Ignores every call, and getData returns null, so code that reads the record must handle
	 * null.
	 */
	public static AnalyserSamplingPointAutoClosable NULL_CLOSABLE = new AnalyserSamplingPointAutoClosable() {

		@Override
		public void close() {

		}

		@Override
		public void setDurationMillis(long duration) {}

		@Override
		public void setSize(long size) {

		}

		@Override
		public void setExtraValue(String key, Serializable value) {

		}

		@Override
		public void setAllExtraValues(Map<String, ? extends Serializable> values) {

		}

		@Override
		public void dismiss() {

		}

		@Override
		public AnalyserSamplingPointData getData() {

			return null;
		}
	};

	@Override
	public void close();

	public void setDurationMillis(long duration);

	public void setSize(long size);

	public void setExtraValue(String key, Serializable value);

	public void setAllExtraValues(Map<String, ? extends Serializable> values);

	public void dismiss();

	public AnalyserSamplingPointData getData();

}
