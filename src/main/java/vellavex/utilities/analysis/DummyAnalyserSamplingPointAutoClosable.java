/*
 * A singleton sampling-point handle that ignores every call.
 */
package vellavex.utilities.analysis;

import java.io.Serializable;
import java.util.Map;

public enum DummyAnalyserSamplingPointAutoClosable implements AnalyserSamplingPointAutoClosable {

	INSTANCE;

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

	/**
	 * Returns null, unlike the measuring handles, so callers reading the record must check for it.
	 */
	@Override
	public AnalyserSamplingPointData getData() {

		return null;
	}

}
