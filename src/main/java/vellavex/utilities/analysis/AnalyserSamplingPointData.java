/*
 * Serializable record of one sampling point: an optional key, start and stop milliseconds, an
 * explicitly set duration and size, and a synchronized map of extra values.
 */
package vellavex.utilities.analysis;

import vellavex.utilities.analysis.pmon.PmonConstants;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnalyserSamplingPointData implements Serializable {

	private static final long serialVersionUID = -331737385498154568L;

	private PmonConstants.SamplingPoint _key;

	private long _startTime;

	private long _stopTime;

	/**
	 * -1 marks duration and size as not set; the duration is never derived from the start and stop
	 * times.
	 */
	private long _duration = -1;

	private long _size = -1;

	private Map<String, Serializable> _extraValues = Collections.synchronizedMap(new HashMap<String, Serializable>());

	/**
	 * Leaves the key null, in which case toString falls back to Object's default text.
	 */
	public AnalyserSamplingPointData() {

	}

	public AnalyserSamplingPointData(PmonConstants.SamplingPoint key) {
		this._key = key;
	}

	public PmonConstants.SamplingPoint getKey() {
		return this._key;
	}

	public long getStartTime() {
		return this._startTime;
	}

	public void setStartTime(long startTime) {
		this._startTime = startTime;
	}

	public long getStopTime() {
		return this._stopTime;
	}

	public void setStopTime(long stopTime) {
		this._stopTime = stopTime;
	}

	public long getDuration() {
		return this._duration;
	}

	public void setDuration(long duration) {
		this._duration = duration;
	}

	public long getSize() {
		return this._size;
	}

	public void setSize(long size) {
		this._size = size;
	}

	public void setValue(String key, Serializable value) {
		this._extraValues.put(key, value);
	}

	public void setAllValues(Map<String, ? extends Serializable> values) {
		this._extraValues.putAll(values);
	}

	public Serializable getValue(String key) {
		return this._extraValues.get(key);
	}

	public Map<String, Serializable> getExtraValues() {
		// A read-only live view; writes go through setValue or setAllValues.
		return Collections.unmodifiableMap(this._extraValues);
	}

	@Override
	public String toString() {
		if (this._key != null) {
			return this._key.toString();
		} else {
			return super.toString();
		}
	}

}
