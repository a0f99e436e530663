/*
 * Collects one analysis run into a single AnalyserData. Named measurements time a key on the
 * global sampling point: the returned closable starts the timer when it is built and stops it on
 * close. Sampling-point measurements build a separate record with start and stop times and append
 * it to the data's list on close, unless it was dismissed. addValues merges another run's data
 * into this one.
 */
package vellavex.utilities.analysis;

import vellavex.utilities.analysis.pmon.PmonConstants;

import java.io.Serializable;
import java.util.Map;

public class Analyser implements IAnalyser {

	/**
	 * All state lives here, and getData hands out this same instance, so changes made through it
	 * show up in the analyser.
	 */
	protected AnalyserData _data = new AnalyserData();

	@Override
	public GlobalAnalyserSamplingPoint getGlobalSamplingPoint() {
		return this._data.getGlobalSamplingPoint();
	}

	@Override
	public AnalyserSamplingPointAutoClosable measure(String key) {
		return new GlobalSamplingPointAutoClosable(key);
	}

	@Override
	public AnalyserSamplingPointAutoClosable measure(PmonConstants.SamplingPoint key) {
		return new PmonSamplingPointAutoClosable(key, this._data);
	}

	@Override
	public AnalyserData getData() {
		return this._data;
	}

	/*
	 * Convenience (sub)methods
	 */

	public int getIntValue(String key) {
		// Gives 0 when the key is absent or holds another type, e.g. a stored Long 5 yields 0.
		return getGlobalSamplingPoint().getValueSafely(key, Integer.class, 0).intValue();
	}

	@Override
	public boolean isError() {
		return this._data.isError();
	}

	@Override
	public void setError(String errorString) {
		// The flag and the log are set together.
		this._data.setError(true);
		this._data.setErrorLog(errorString);
	}

	@Override
	public String getId() {
		return this._data.getId();
	}

	@Override
	public void setId(String guid) {
		this._data.setId(guid);
	}

	@Override
	public void addValues(AnalyserData analyserData) {
		if (analyserData != null) {
			// Global values from the other data overwrite entries with the same key here, while
			// its records are appended without a duplicate check, so merging the same data twice
			// doubles the records.
			for (Map.Entry<String, Serializable> entry : analyserData.getGlobalSamplingPoint().getValues().entrySet()) {
				getGlobalSamplingPoint().setValue(entry.getKey(), entry.getValue());
			}
			for (AnalyserSamplingPointData samplingData : analyserData.getSamplingPointData()) {
				this._data.addSamplingPointData(samplingData);
			}
		}
	}

	/**
	 * Static, so it writes only to the AnalyserData passed in, not through the enclosing analyser.
	 */
	protected static class PmonSamplingPointAutoClosable implements AnalyserSamplingPointAutoClosable {

		private AnalyserSamplingPointData _samplingPoint;

		private boolean _dismiss = false;

		private AnalyserData _analyserData;

		public PmonSamplingPointAutoClosable(PmonConstants.SamplingPoint key, AnalyserData data) {
			this._samplingPoint = new AnalyserSamplingPointData(key);
			this._analyserData = data;

			// Keys whose addToClientlog is false are still timed but start out dismissed, so they
			// are never appended.
			if (!key.addToClientlog()) {
				this._dismiss = true;
			}

			this._samplingPoint.setStartTime(System.currentTimeMillis());

			// Account and domain are copied as "User" and "Model" once, at construction; values
			// set on the global point later are not copied.
			if (_analyserData.getGlobalSamplingPoint().containsValue(AnalyseConstants.ACCOUNT_NAME)) {
				this._samplingPoint.setValue("User", _analyserData.getGlobalSamplingPoint().getValue(AnalyseConstants.ACCOUNT_NAME));
			}
			if (_analyserData.getGlobalSamplingPoint().containsValue(AnalyseConstants.DOMAIN_NAME)) {
				this._samplingPoint.setValue("Model", _analyserData.getGlobalSamplingPoint().getValue(AnalyseConstants.DOMAIN_NAME));
			}
		}

		@Override
		public void close() {
			// The stop time is set even when dismissed; only the append is skipped. Each call to
			// close appends the record again.
			this._samplingPoint.setStopTime(System.currentTimeMillis());
			if (!this._dismiss) {
				this._analyserData.addSamplingPointData(this._samplingPoint);
			}
		}

		@Override
		public void setDurationMillis(long duration) {
			// Stored apart from the start and stop times; the record keeps -1 unless this is
			// called.
			this._samplingPoint.setDuration(duration);
		}

		@Override
		public void setSize(long size) {
			this._samplingPoint.setSize(size);
		}

		@Override
		public void setExtraValue(String extraKey, Serializable value) {
			this._samplingPoint.setValue(extraKey, value);
		}

		@Override
		public void setAllExtraValues(Map<String, ? extends Serializable> values) {
			this._samplingPoint.setAllValues(values);
		}

		@Override
		public void dismiss() {
			this._dismiss = true;
		}

		@Override
		public AnalyserSamplingPointData getData() {
			return this._samplingPoint;
		}

	}

	/**
	 * An inner class, so it writes to the enclosing analyser's global sampling point.
	 */
	protected class GlobalSamplingPointAutoClosable implements AnalyserSamplingPointAutoClosable {

		private String _key;

		public GlobalSamplingPointAutoClosable(String key) {
			this._key = key;
			getGlobalSamplingPoint().startTimer(key);
		}

		@Override
		public void close() {
			getGlobalSamplingPoint().stopTimer(this._key);
		}

		@Override
		public void setDurationMillis(long duration) {
			// Duration and size go under the fixed keys "PMONDuration" and "PMONSize", so two such
			// closables on one analyser overwrite each other.
			getGlobalSamplingPoint().setValue("PMONDuration", duration);
		}

		@Override
		public void setSize(long size) {
			getGlobalSamplingPoint().setValue("PMONSize", size);
		}

		@Override
		public void setExtraValue(String extraKey, Serializable value) {
			getGlobalSamplingPoint().setValue(extraKey, value);
		}

		@Override
		public void setAllExtraValues(Map<String, ? extends Serializable> values) {
			for (Map.Entry<String, ? extends Serializable> entry : values.entrySet()) {
				getGlobalSamplingPoint().setValue(entry.getKey(), entry.getValue());
			}
		}

		/**
		 * Does nothing; the timer result is still written on close.
		 */
		@Override
		public void dismiss() {}

		@Override
		public AnalyserSamplingPointData getData() {
			// A fresh empty record each call, unrelated to the values written to the global point.
			return new AnalyserSamplingPointData();
		}

	}

}
