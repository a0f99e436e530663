package vellavex.utilities.analysis;

/**
 * String keys of the global sampling point's value map, plus display labels. Keys must stay
 * distinct, because two equal strings would overwrite each other's entry. Any key passed to
 * startTimer and stopTimer produces three entries: key plus START holds the start millis, key plus
 * STOP holds the stop millis, and the key itself holds the elapsed millis. For example, timing
 * DURATION_SERVER writes "durationStart", "durationStop" and "duration", which are exactly
 * SERVER_START, SERVER_STOP and DURATION_SERVER. GlobalAnalyserSamplingPoint.getStartTime and
 * getDuration read those two entries, so changing either suffix or those three strings breaks that
 * link. For the same reason, a plain value key ending in "Start" or "Stop" shares its entry with
 * the timer of its prefix. DURATION_CLIENT is the timer key when no key is given to
 * execWithRegisteredAnalyser. ACCOUNT_NAME and DOMAIN_NAME are copied into pmon sampling points as
 * "User" and "Model" when those points are opened.
 */
public class AnalyseConstants {

	/**
	 * This is the suffix for the start-key: startkey=key+START
	 */
	public static final String START = "Start";

	/**
	 * This is the suffix for the stop-key: stopkey=key+STOP
	 */
	public static final String STOP = "Stop";

	/**
	 * This is the key for the duration (including the executionDuration) on the server
	 */
	public static final String DURATION_SERVER = "duration";

	/**
	 * This is the key for the startTime on the server
	 */
	public static final String SERVER_START = "durationStart";

	/**
	 * This is the key for the stopTime on the server
	 */
	public static final String SERVER_STOP = "durationStop";

	/**
	 * This is the key for the duration on the client (including the duration of the server)
	 */
	public static final String DURATION_CLIENT = "clientDuration";

	/**
	 * This is the key for the duration of the checkin of svn
	 */
	public static final String DURATION_SVN = "svnDuration";

	/**
	 * This is the key for the facadeTime - only for the Facade
	 */
	public static final String FACADE_TIME = "facadeTime";
	
	/**
	 * This is the key for the internal facadeTime - only for the Facade
	 */
	public static final String FACADE_INTERNAL_TIME = "facadeInternalTime";

	/**
	 * This is the key for the neededTime for the Queue
	 */
	public static final String QUEUE_TIME = "queueTime";

	/**
	 * This is the key for the total executionTime
	 */
	public static final String EXECUTION_TIME = "executionTime";

	/**
	 * This is the key for the executionTime in the session without the Facade
	 */
	public static final String INNER_EXECUTION_TIME = "innerExecutionTime";

	/**
	 * This is the key for the time used for updating the server model
	 */
	public static final String UPDATE_SERVER_TIME = "updateServerModelTime";

	/**
	 * This is the key for the id to
	 */
	public static final String UPDATE_TO = "to";

	/**
	 * This is the key for the id from
	 */
	public static final String UPDATE_FROM = "from";

	/**
	 * This is the key for the delta size
	 */
	public static final String UPDATE_DELTA_SIZE = "deltaSize";

	/**
	 * This is the key for the size of the new created Artifacts
	 */
	public static final String UPDATE_ADDED_OBJECTS = "createdObjectSize";

	/**
	 * This is the key for the changed artifacts
	 */
	public static final String UPDATE_CHANGED_OBJECTS = "changedObjectSize";

	/**
	 * This is the key for the deleted artifacts
	 */
	public static final String UPDATE_DELETED_OBJECTS = "deletedObjectSize";

	/**
	 * This is the key for the created relations objects
	 */
	public static final String UPDATE_CREATED_RELATIONS = "createdRelationsObjectSize";

	/**
	 * This is the key for the deleted relations objects
	 */
	public static final String UPDATE_DELETED_RELATIONS = "deletedRelationsSize";

	/**
	 * This is the key for the changed uuids
	 */
	public static final String UPDATE_CHANGED_UUIDS = "changedUuidsSize";

	/**
	 * This is the key for the changed attributes
	 */
	public static final String UPDATE_ATTRIBUTES = "attributesSize";

	/**
	 * This is the key for the time used for saving the delta in the db
	 */
	public static final String UPDATE_TIME_IN_DB = "updateTimeInDb";

	/**
	 * This is the time used for creating the delta
	 */
	public static final String UPDATE_TIME_CREATE_DELTA = "createDelta";

	/**
	 * This is the counter to the lock request
	 */
	public static final String LOCK_COUNT = "lockCount";

	/**
	 * This is the size of the client delta to commit to the server
	 */
	public static final String COMMIT_CLIENT_DELTA_SIZE = "commitDeltaSize";

	/**
	 * This is the duration to retrieve the differenceValues (the creation of the client delta didn't commit any changes
	 */
	public static final String COMMIT_DIFFERENCE_VALUES = "differenceValues";

	/**
	 * This is the duration to merge in the commitPhase
	 */
	public static final String COMMIT_MERGE = "commitMerge";

	/**
	 * This is the duration to commit the sql sentences in the commitPhase
	 */
	public static final String COMMIT_SQL = "commitSql";

	/**
	 * This is the duration to commit the listeners
	 */
	public static final String COMMIT_LISTENERS = "commitListeners";

	/**
	 * This is the duration to the updateClient
	 */
	public static final String UPDATE_CLIENT = "updateClient";

	/**
	 * This is the duration for: update the artifactsFile, update the files, update the filesFolder (folders without svn)
	 */
	public static final String FILES_MODEL_TO_FILESSYSTEM = "modelToFileSystem";

	/**
	 * This is the duration to the createWorkingCopy
	 */
	public static final String SVN_CREATE_WORKING_COPY = "createWorkingCopy";

	/**
	 * This is the duration of client getting the result from the server
	 */
	public static final String REMOTE_CALL = "remoteCall";

	/**
	 * This is the duration merging the Delta
	 */
	public static final String UPDATE_CLIENT_MERGE_DELTA = "updateClientMergeDelta";

	/**
	 * This is the duration of the total operation execution
	 */
	public static final String OPERATION_EXECUTION = "operationExecution";

	/**
	 * This is the duration to start the readTransaction
	 */
	public static final String START_TRANSACTION_TIME = "startTransaction";

	/**
	 * If there was a update cache hit this duration is set to tell the user how long it took to compute the
	 * UpdateMessage result. This will not reflect the actual delta size, since no real delta is computed.
	 */
	public static final String UPDATE_FROM_CACHE = "getUpdateFromCache";

	/**
	 * This is the duration time deviation to the actual duration time needed to fill the updateCache
	 */
	public static final String UPDATE_FILL_CACHE = "fillUpdateCache";

	/**
	 * This key is used to save the account of the current operation
	 */
	public static final String ACCOUNT_NAME = "accountName";

	/**
	 * This key is used to identify the current transaction
	 */
	public static final String TRANSACTION_NAME = "transactionName";

	/**
	 * This key is used to identify the current transaction
	 */
	public static final String TRANSACTION_TYPE = "transactionType";

	/**
	 * This key is used to identify the current dataStore
	 */
	public static final String DOMAIN_NAME = "domainName";

	/**
	 * This key is used to log the time for the update difference
	 */
	public static final String UPDATE_DIFFERENCE_VALUES = "updateDifference";

	/**
	 * This key is used to log the time to persist the db after a write operation
	 */
	public static final String WRITE_TRANSACTION_PERSIST = "persistDB";

	/**
	 * The key for the sum of all sizes of all loaded datavalues, <b>this isn't the artifact-size!</b>
	 */
	public static final String DYNAMIC_LOAD_VALUE_DATA_SIZE = "dataSize";

	/**
	 * The key for the time used for artifactscope activation (only for checkout)
	 */
	public static final String ANALYZE_SCOPE_ACTIVATION_TIME = "scopeActivationTime";

	/**
	 * The key for the time used for saving the delta.
	 */
	public static final String SAVE_DELTA = "saveDelta";

	/**
	 * This is the identification key of the global sampling point. Only one global sampling point per analyzer should exist
	 */
	public static final String ID = "GLOBAL";

	/**
	 * This line is used all values in one line.
	 */
	public static final String SAMPLING_POINT_GENERAL = "General values";

	/**
	 * This is the line with the server values.
	 */
	public static final String SAMPLING_POINT_SERVER = "Server times";

	/**
	 * This is the line with the client values.
	 */
	public static final String SAMPLING_POINT_CLIENT = "Client times";

	/**
	 * This is the display name of the operation.
	 */
	public static final String OPERATION_NAME_GENERAL = "O1";

	/**
	 * This is the display name of the operation in relation with the server.
	 */
	public static final String OPERATION_NAME_SERVER = "O2";

	/**
	 * This is the display name of the operation in relation with the client.
	 */
	public static final String OPERATION_NAME_CLIENT = "O3";

	/**
	 * The number of loaded artifacts during an operation.
	 */
	public static final String LOAD_OBJECTS_SIZE = "artifactCount";

	/**
	 * The number of artifacts changed in one interaction (one save operation).
	 */
	public static final String COMMIT_CHECKIN_COUNT = "checkInCount";

}
