/*
 * Defines shared string keys and unit labels for measurement records, plus the Operation groups
 * and the SamplingPoint enum. SamplingPoint ties each measured step to one group, a display name
 * and two log flags. Its values print as the group followed by the display name. getSamplingPoints
 * filters all SamplingPoint values down to one group, keeping declaration order.
 */
package vellavex.utilities.analysis.pmon;

import java.util.ArrayList;
import java.util.List;

public class PmonConstants {
	public static final String	ID					= "PMON";			//$NON-NLS-1$
	
	public static final String	MEASUREMENT			= "PMONMeasurement"; //$NON-NLS-1$
	public static final String	SIZE				= "PMONSize";		//$NON-NLS-1$
	public static final String	SAMPLE				= "PMONSamplingPoint"; //$NON-NLS-1$
	public static final String	EXTRA				= "PMONExtra";		//$NON-NLS-1$
	public static final String	DURATION			= "PMONDuration";	//$NON-NLS-1$
	public static final String	DB_ROWS				= "Database Rows";	//$NON-NLS-1$
	public static final String	MODEL_CACHE_TYPE	= "ModelCache type"; //$NON-NLS-1$
	public static final String	MODEL_CACHE_TYPE_MINIMAL = "minimal";	//$NON-NLS-1$
	public static final String	MODEL_CACHE_TYPE_COMPLETE = "complete"; //$NON-NLS-1$
	
	public static final String	MODEL_NAME			= "Model";			//$NON-NLS-1$
	public static final String	MODEL_LATEST_VERSION = "latestVersion";	//$NON-NLS-1$
	public static final String	MODEL_SIZE			= "ArtifactCountFullModel"; //$NON-NLS-1$
	public static final String	SCOPE_SIZE			= "ArtifactCountScope"; //$NON-NLS-1$
	public static final String	WAIT_TIME			= "WaitTime";		//$NON-NLS-1$
	
	public static final String	DURATION_UNIT		= "ms";				//$NON-NLS-1$
	public static final String	SIZE_UNIT			= "byte";			//$NON-NLS-1$
	
	public static final String	NUMBER_OF_FILES		= "No of files";	//$NON-NLS-1$
	
	public static final String	BANDWIDTH			= "Bandwith";		//$NON-NLS-1$
	public static final String	BANDWIDTH_UNIT		= "MB/s";			//$NON-NLS-1$
	
	public static final String	DETAILED_THROUGHPUT_INFOS	= "Throughput info";	//$NON-NLS-1$
	
	public static final String	USER				= "User";			//$NON-NLS-1$
	
	public enum Operation {
		M1, M2, M3, M4, M5, M6, M7, M8
	}
	
	/**
	 * Each constant takes its group, display name, server-log flag and client-log flag. Only
	 * THROUGHPUT_CLIENT_MIDDLETIER_SCOPE sets the server-log flag, and every constant sets the
	 * client-log flag. THROUGHPUT_MIDDLETIER_DB_READ_DELTA and COMPUTE_ID_DB_READ_DELTA share a
	 * display name, so the group prefix from toString is what tells them apart.
	 */
	public enum SamplingPoint {
		COMPUTE_CLIENT_UPDATE(Operation.M1, "Client Model Merge", false, true),
		IO_CLIENT_WRITE(Operation.M2, "Client Write Cache", false, true),
		THROUGHPUT_CLIENT_MIDDLETIER_ADMIN(Operation.M3, "Client Init Load Administration", false, true),
		THROUGHPUT_CLIENT_MIDDLETIER_UPDATE(Operation.M3, "Update Delta", false, true),
		THROUGHPUT_CLIENT_MIDDLETIER_SCOPE(Operation.M3, "Scope Transmission to Client", true, true),
		COMPUTE_MIDDLETIER_MERGE_DELTA(Operation.M4, "Server Merge Commit Delta", false, true),
		COMPUTE_MIDDLETIER_CALC_SCOPE_AUTH_REUSE(Operation.M4, "Server Calc Scope/Authority/Reuses", false, true),
		COMPUTE_MIDDLETIER_CALC_DELTA(Operation.M4, "Server Calc Update Delta Subset", false, true),
		COMPUTE_MIDDLETIER_COMMIT_TIMESLICE(Operation.M4, "Server commit changes in time slice", false, true),
		IO_MIDDLETIER(Operation.M5, "Server Write Cache", false, true),
		THROUGHPUT_MIDDLETIER_DB_READ_DELTA(Operation.M6, "Server Read Delta from DB", false, true),
		COMPUTE_ID_DB_READ_DELTA(Operation.M7, "Server Read Delta from DB", false, true),
		COMPUTE_ID_DB_ON_COMMIT(Operation.M7, "Server Perform On-Commit Checks", false, true),
		COMPUTE_ID_DB_WRITE_DELTA(Operation.M7, "Server write into DB", false, true),
		THROUGHPUT_MIDDLETIER_SVN_READ(Operation.M8, "Server read SVN files", false, true),
		THROUGHPUT_MIDDLETIER_SVN_WRITE(Operation.M8, "Server write SVN files", false, true);
		
		private String		_friendlyName;
		private Operation	_operation;
		
		private final boolean _addToServerLog;
		private final boolean _addToClientLog;
		
		private SamplingPoint(
				Operation operation,
				String friendlyName,
				boolean addToServerLog,
				boolean addToClientLog) {
			_operation = operation;
			_friendlyName = friendlyName;
			_addToServerLog = addToServerLog;
			_addToClientLog = addToClientLog;
		}
		
		/**
		 * Joins group and display name, so IO_MIDDLETIER prints as "M5: Server Write Cache";
		 * name() still returns the constant identifier.
		 */
		@Override
		public String toString() {
			return _operation + ": " + _friendlyName; //$NON-NLS-1$
		}
		
		public Operation getOperation() {
			return _operation;
		}
		
		public String getFriendlyName() {
			return _friendlyName;
		}
		
		/**
		 * Returns the server-log flag given at construction, true only for the scope transmission
		 * point.
		 */
		public boolean addToServerlog() {
			return _addToServerLog;
		}
		
		public boolean addToClientlog() {
			return _addToClientLog;
		}
	}
	
	/**
	 * Scans values() in declaration order and compares groups by identity, so M3 yields the admin,
	 * update and scope points in that order. A null argument yields an empty list because every
	 * point has a non-null group. Each call builds a new list.
	 */
	public static List<PmonConstants.SamplingPoint> getSamplingPoints (Operation operation) {
		List<PmonConstants.SamplingPoint> samplingPoints = new ArrayList<PmonConstants.SamplingPoint>();
		
		for (SamplingPoint sp : SamplingPoint.values()) {
			if (sp.getOperation() == operation) {
				samplingPoints.add(sp);
			}
		}
		
		return samplingPoints;
	}
}
