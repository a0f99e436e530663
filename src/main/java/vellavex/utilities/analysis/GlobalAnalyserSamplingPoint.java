/*
 * A serializable key-to-value store for one analysis run. Each timer is kept as three entries: key
 * plus "Start", key plus "Stop", and the key itself holding the elapsed milliseconds. startTimer
 * writes the start, stopTimer writes the stop and the difference, and getElapsedTime reads the
 * finished value or the time still running. The addValue overloads keep numeric running totals per
 * key.
 */
package vellavex.utilities.analysis;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GlobalAnalyserSamplingPoint implements Serializable {

	private static final long serialVersionUID = 2246718909403041445L;

	private Map<String, Serializable> _keyToSampleDataMap = Collections.synchronizedMap(new HashMap<String, Serializable>());

	public void startTimer(String key) {
		setValue(key + AnalyseConstants.START, Long.valueOf(System.currentTimeMillis()));
	}

	public void stopTimer(String key) {
		long stopTime = System.currentTimeMillis();
		setValue(key + AnalyseConstants.STOP, stopTime);
		// Without a start the elapsed value is 0; otherwise it is the difference, e.g. a start of
		// 1000 and a stop of 1250 store 250 under the key.
		Long start = getValueSafely(key + AnalyseConstants.START, Long.class, null);
		if (start == null) {
			setValue(key, Long.valueOf(0));
		} else {
			setValue(key, Long.valueOf(stopTime - start.longValue()));
		}
	}

	/**
	 * Reads the fixed server keys, not a timer, and gives 0 when a key is absent.
	 */
	public long getStartTime() {
		return getValueSafely(AnalyseConstants.SERVER_START, Long.class, 0l).longValue();
	}

	public long getDuration() {
		return getValueSafely(AnalyseConstants.DURATION_SERVER, Long.class, 0l).longValue();
	}

	public long getStopTime() {
		long start = getStartTime();
		long duration = getDuration();
		// The sum of the server start and duration, e.g. 5000 + 300 = 5300; it does not read any
		// "Stop" entry.
		return start + duration;
	}

	public long getElapsedTime(String key) {
		Long measuredTime = getValueSafely(key, Long.class, null);
		// A finished measurement wins, then a running timer measured up to now, and with neither
		// the result is 0.
		if (measuredTime != null) {
			return measuredTime;
		}

		Long startTime = getValueSafely(key + AnalyseConstants.START, Long.class, null);
		if (startTime == null) {
			return 0l;
		} else {
			return System.currentTimeMillis() - startTime;
		}
	}

	public Serializable getValue(String key) {
		return this._keyToSampleDataMap.get(key);
	}

	public Map<String, Serializable> getValues() {
		return Collections.unmodifiableMap(this._keyToSampleDataMap);
	}

	public boolean containsValues() {
		return !this._keyToSampleDataMap.entrySet().isEmpty();
	}

	public boolean containsValue(String key) {
		return this._keyToSampleDataMap.containsKey(key);
	}

	public <T> T getValueSafely(String key, Class<T> type, T defaultValue) {
		Object object = this._keyToSampleDataMap.get(key);
		// Absent keys and values of another type both give the default, e.g. an Integer 3 read as
		// Long.
		if (object != null && type.isInstance(object)) {
			return type.cast(object);
		}
		return defaultValue;
	}

	public void setValue(String key, Serializable object) {
		this._keyToSampleDataMap.put(key, object);
	}

	/**
	 * An existing value of another type is replaced, not summed. A null value throws when unboxed.
	 * The additions are synchronized, so concurrent additions to one key are all kept.
	 */
	public synchronized void addValue(String key, Long value) {
		// A missing key counts as 0, so adding 5 gives 5, and adding 5 again gives 10.
		Long currentValue = getValueSafely(key, Long.class, 0l);
		this._keyToSampleDataMap.put(key, currentValue + value);
	}

	public synchronized void addValue(String key, Integer value) {
		Integer currentValue = getValueSafely(key, Integer.class, 0);
		this._keyToSampleDataMap.put(key, currentValue + value);
	}

	public synchronized void addValue(String key, Float value) {
		Float currentValue = getValueSafely(key, Float.class, 0f);
		this._keyToSampleDataMap.put(key, currentValue + value);
	}

	public synchronized void addValue(String key, Double value) {
		Double currentValue = getValueSafely(key, Double.class, 0.0d);
		this._keyToSampleDataMap.put(key, currentValue + value);
	}

	/**
	 * Long arguments inside this class resolve to this overload, which stores the value the same
	 * way as the public one.
	 */
	private void setValue(String key, Long value) {
		this._keyToSampleDataMap.put(key, value);
	}

}
