package vellavex.utilities.status;

/**
 * Id strings are compared with StatusUtil.findStatus against IIdentifiableStatus.getId() using
 * exact, case-sensitive equality. Changing a value breaks every lookup that uses it.
 */
public class StatusIdentifiers {

    /**
     * key = uid of object that could not be locked
     * value = other uid of a transaction that has the lock
     */
    public static final String LOCK_ERROR = "LockError"; //$NON-NLS-1$

    /**
     * Identifies a conflict error. See CDO.
     */
    public static final String CONFLICT_ERROR = "conflictError"; //$NON-NLS-1$

    /**
     * Identifies a conflict after restoring illegal changes. See CDO.
     */
    public static final String RESTORE_ILLEGAL_CHANGES_CONFLICT_ERROR = "restoreIllegalChangesConflictError"; //$NON-NLS-1$

    /**
     * Identifies a commit info status result. See CDO.
     */
    public static final String COMMIT_RESULT_INFO = "commitResultInfo"; //$NON-NLS-1$

    /**
     * Identifies an error that occurred during post commit operation. E.g. marker creation in EclipseReview.
     *
     * The underlying exception is wrapped during post commit operations by CDO. Hence, we need a very specific status
     * identifier to get it out af the transport error.
     */
    public static final String COMMIT_ERROR_IN_POST_PROCESSING = "commitErrorPostProcessing"; //$NON-NLS-1$

    public static final String DUPLICATE_UUID = "duplicateUUID"; //$NON-NLS-1$

    public static final String SWITCH_READ_ONLY = "switchReadOnly";
}
