package vellavex.utilities.timing;

import java.util.HashMap;
import java.util.Map;

/**
 * Time keeper which holds time consuming operations for special operations
 * which may aggregate time consuming operations on higher levels. These might
 * be formatting, measurement or whatever. These are to be used to analyze and
 * measure the analytic time frames.
 * <p>
 * This single point of contact allows flexible usage of measurement techniques
 * and time keeping values. This class must only be used locally for business
 * log operations. Usage with non-consistent data might deliver wrong results!
 * 
 * 
 */
public final class TimeKeeper {

	// transaction commit time frames:
	public static final int COMMIT_ACTION = 0;
	/**
	 * All keys share one map, so every constant must stay unique across the groups.
	 */
	public static final int COMMIT_MANAGER = 1;
	public static final int COMMIT_MANAGER_FILES = 2;
	public static final int COMMIT_MANAGER_OBJECTS = 3;
	public static final int COMMIT_DB_LAYER = 4;
	public static final int COMMIT_DB_LAYER_UPDATE = 5;
	public static final int COMMIT_DB_LAYER_INTERNAL_COMMIT = 6;
	public static final int COMMIT_DB_LAYER_CHECKIN = 7;
	public static final int COMMIT_DB_LAYER_INTERNAL_WRITE_LOCKED_OBJECTS = 8;
	public static final int COMMIT_DB_LAYER_INTERNAL_WRITE_LOCKED_RELATIONS = 9;
	public static final int COMMIT_DB_LAYER_INTERNAL_POST_COMMIT = 10;

	// lock time frames:
	public static final int LOCK_MANAGER = 20;
	public static final int LOCK_MANAGER_COLLECT_ARTIFACTS = 21;
	public static final int LOCK_MANAGER_PERFORM_LOCKING = 22;
	public static final int LOCK_DB_LAYER_LOCK_TREE = 23;
	public static final int LOCK_DB_LAYER_LOCK_TREE_INTERNAL = 24;
	public static final int LOCK_DB_LAYER_UPDATE_LOCK_FLAG = 25;
	public static final int LOCK_DB_LAYER_LOCK_SINGLE = 26;
	public static final int LOCK_DB_LAYER_LOCK_SINGLE_INTERNAL = 27;

	// start transaction
	public static final int MODEL_ACCESS_START_TRANSACTION = 30;
	public static final int MODEL_ACCESS_END_TRANSACTION = 31;

	public static final int ORACLE_MODEL_DATABASE = 33;
	public static final int ORACLE_ADMIN_DATABASE = 34;

	/**
	 * Holds one entry per key; start, add and reset all replace or create entries here.
	 */
	private static Map<Integer, Duration> _durationMap = new HashMap<>();

	private TimeKeeper(){
		// We´re private, we don´t create other instances...
	}

	/**
	 * Replaces any earlier Duration for the key, including time collected through add.
	 */
	public static void start(int keyValue) {
		long now = System.currentTimeMillis();
		Duration duration = new Duration(now);
		_durationMap.put(keyValue, duration);
	}

	/**
	 * Returns the milliseconds since the last start, or -1 for a key never started or added.
	 * Calling it again measures from the same start once more. A key only added to gives the
	 * added time.
	 */
	public static long finish(int keyValue) {
		long now = System.currentTimeMillis();
		Duration duration = _durationMap.get(keyValue);
		if (duration != null) {
			duration.setEndTime(now);
			return duration.getDuration();
		}
		// -1 tells an unknown key apart from a zero-length duration.
		return -1;
	}

	/**
	 * Add an explicit timestamp to the key value. This can be used if you
	 * determined the time on your own and want to add it in order to include it
	 * to e.g. your last start-finished time frame.
	 * 
	 * The value is added to the existing duration (if any!) and the last
	 * timestamp isn't changed.
	 * 
	 * @param keyValue
	 *            the key to be used.
	 * @param time
	 *            the time in millis to be added.
	 */
	public static void add(int keyValue, long time) {
		Duration duration = _durationMap.get(keyValue);
		// Without a prior start the Duration begins at 0, so only added time counts; e.g. add(k,
		// 5) twice gives getDuration(k) = 10.
		if (duration == null) {
			duration = new Duration(0);
			_durationMap.put(keyValue, duration);
		}
		// Adds on top of the last finish result; e.g. finish after 40 ms plus add 15 gives 55. A
		// later finish recomputes from the start time and replaces that sum.
		duration.addTime(time);
	}

	public static long getDuration(int keyValue) {
		Duration duration = _durationMap.get(keyValue);
		if (duration != null) {
			return duration.getDuration();
		}
		// An unknown key yields 0 here, unlike the -1 from finish.
		return 0;
	}

	/**
	 * Reset the holding data.
	 */
	public static void reset() {
		// Swaps in a new map instead of clearing the old one.
		_durationMap = new HashMap<Integer, TimeKeeper.Duration>();
	}

	/**
	 * Time storage for start and end time.
	 */
	public static class Duration {
		/**
		 * Is 0 for entries created by add.
		 */
		private final long _startTime;
		private long _duration;

		public Duration(long startTime) {
			this._startTime = startTime;
		}

		public void setEndTime(long endTime) {
			// Overwrites the duration instead of accumulating it. An entry created by add has no
			// start, so its added time stays.
			if (this._startTime != 0) {
				this._duration = endTime - this._startTime;
			}
		}

		public void addTime(long time) {
			this._duration += time;
		}

		public long getDuration() {
			return this._duration;
		}
	}
}
