/*
 * Carries a typed result value on top of an Eclipse Status, along with an optional string id and a
 * one-way handled flag. Each static factory picks a severity and fills defaults such as PLUGIN_ID,
 * code 0 and a fixed message, then hands everything to one of the constructors. The constructors
 * pass the standard status fields to the superclass and then set the extra fields. The
 * constructors that copy an IStatus also take over its handled state. getMaximumSeverity merges
 * two severities by a fixed precedence in which CANCEL outranks ERROR.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;


public class ResultStatus<T_Result> extends Status implements IResultStatus<T_Result>, IIdentifiableStatus {

    /**
     * Default plugin identifier for most factories; those that take a pluginID or pluginId
     * parameter, or a source IStatus, use that value instead.
     */
    public static final String PLUGIN_ID = "vi.status.nodsl.base.if"; //$NON-NLS-1$

    /**
     * Typed payload returned by getResult. It stays null when the chosen factory or constructor
     * receives none, and is otherwise changed only through the protected setResult.
     */
    private T_Result _result;

    /**
     * Set only by the eight-argument constructor and setAdditionalData; every other construction
     * path leaves it null.
     */
    @Deprecated
    private Object _additionalData;

    /**
     * Identifier exposed through IIdentifiableStatus; StatusUtil.findStatus matches statuses by
     * exact equality on this value, so a null id is never found.
     */
    private String _id;

    /**
     * Starts false and becomes true only when copied from a handled IHandleable source or through
     * setHandled; nothing resets it.
     */
    private boolean _handled;

    public static final <T_Result> IResultStatus<T_Result> createOK() {
        // Delegates with a null result, so getResult returns null.
        return createOK(null);
    }

    public static final <T_Result> IResultStatus<T_Result> createOK(final T_Result result) {
        // Reuses the message of Status.OK_STATUS, so StatusUtil.isMessageOK treats this status as
        // OK.
        return new ResultStatus<>(IStatus.OK, PLUGIN_ID, OK_STATUS.getMessage(), result);
    }

    public static final <T_Result> IResultStatus<T_Result> createOK(final String message, final T_Result result) {
        return new ResultStatus<>(IStatus.OK, PLUGIN_ID, message, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createOK(final String message, final String pluginID,
            final T_Result result) {
        return new ResultStatus<T_Result>(IStatus.OK, pluginID, message, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createOK(final String message, final String pluginID,
            final int code, final T_Result result) {
        // The only OK factory that sets a caller-chosen code; the exception is always null.
        return new ResultStatus<T_Result>(IStatus.OK, pluginID, code, message, null, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createInfo(final String errMsg) {
        // Uses the three-argument constructor, so the result stays null and no exception is
        // attached.
        return new ResultStatus<T_Result>(IStatus.INFO, PLUGIN_ID, errMsg);
    }

    public static final <T_Result> IResultStatus<T_Result> createInfo(final T_Result result) {
        // Gets the fixed message "info"; the sibling warning and cancel factories that take only a
        // result use "warning" and "cancel" in the same way.
        return new ResultStatus<T_Result>(IStatus.INFO, PLUGIN_ID, "info", result); //$NON-NLS-1$
    }

    public static final <T_Result> IResultStatus<T_Result> createInfo(final String message, final T_Result result) {
        return new ResultStatus<T_Result>(IStatus.INFO, PLUGIN_ID, message, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createWarning(final T_Result result) {
        return new ResultStatus<T_Result>(IStatus.WARNING, PLUGIN_ID, "warning", result); //$NON-NLS-1$
    }

    public static final <T_Result> IResultStatus<T_Result> createWarning(final T_Result result, final String message) {
        return new ResultStatus<T_Result>(IStatus.WARNING, PLUGIN_ID, message, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createWarning(final T_Result result, final String message,
            final String pluginID) {
        return new ResultStatus<T_Result>(IStatus.WARNING, pluginID, message, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createWarning(final String errMsg, final String pluginID) {
        // The nulls fill the exception and result slots of the five-argument constructor, so only
        // severity, plugin and message are set.
        return new ResultStatus<T_Result>(IStatus.WARNING, pluginID, errMsg, null, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createWarning(final String errMsg) {
        return new ResultStatus<T_Result>(IStatus.WARNING, PLUGIN_ID, errMsg, null, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel() {
        // Uses an empty message rather than null.
        return createCancel(""); //$NON-NLS-1$
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel(final String msg) {
        // Casting null to Throwable picks the constructor that takes an exception. Without the
        // cast, null would match the T_Result overload too, and the call would not compile because
        // it is ambiguous.
        return new ResultStatus<T_Result>(IStatus.CANCEL, PLUGIN_ID, msg, (Throwable) null);
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel(final String msg, final Throwable ex) {
        return createCancel(msg, PLUGIN_ID, ex);
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel(final String msg, final String pluginId,
            final Throwable ex) {
        return new ResultStatus<>(IStatus.CANCEL, pluginId, msg, ex);
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel(final T_Result result) {
        return new ResultStatus<>(IStatus.CANCEL, PLUGIN_ID, "cancel", result); //$NON-NLS-1$
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel(final T_Result result, final String errMsg) {
        return new ResultStatus<>(IStatus.CANCEL, PLUGIN_ID, errMsg, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createCancel(final Exception exception, final String msg,
            final int code) {
        // Carries both an exception and a code, but the result is always null.
        return new ResultStatus<T_Result>(IStatus.CANCEL, PLUGIN_ID, code, msg, exception, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final T_Result result, final String errMsg) {
        return new ResultStatus<>(IStatus.ERROR, PLUGIN_ID, errMsg, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final int errorCode) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, errorCode, errMsg, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final String pluginID,
            final int errorCode, final Throwable exception) {
        return new ResultStatus<T_Result>(IStatus.ERROR, pluginID, errorCode, errMsg, exception);
    }


    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final String pluginID,
            final int errorCode, final Throwable exception, final T_Result result) {
        return new ResultStatus<T_Result>(IStatus.ERROR, pluginID, errorCode, errMsg, exception, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final T_Result result, final Throwable exception) {
        // Passes a null message, so callers read only the exception and the result.
        return new ResultStatus<>(IStatus.ERROR, PLUGIN_ID, null, exception, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final T_Result result, final String errMsg,
            final Throwable exception) {
        return new ResultStatus<>(IStatus.ERROR, PLUGIN_ID, errMsg, exception, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createError() {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, null, null, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, errMsg, null, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createErrorWithResult(final String errMsg,
            final T_Result result) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, errMsg, null, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final String pluginID) {
        return new ResultStatus<T_Result>(IStatus.ERROR, pluginID, errMsg, null, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final Throwable exception) {
        // The message is copied from the exception, so a null exception throws
        // NullPointerException here before any status exists.
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final Throwable exception, final int errorCode) {
        // Unlike createError(Throwable), this leaves the message null and stores only the
        // exception and the code.
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, errorCode, null, exception, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createErrorWithoutMessage(final Throwable exception) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, null, exception, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final Throwable exception) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, errMsg, exception, null);
    }

    /**
     * Returns the concrete ResultStatus instead of the interface, so callers can call setId or
     * setHandled without a cast.
     */
    public static final <T_Result> ResultStatus<T_Result> createError(final String errMsg, final String pluginID,
            final Throwable exception) {
        return new ResultStatus<T_Result>(IStatus.ERROR, pluginID, errMsg, exception, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final int code, final String pluginID,
            final Throwable exception) {
        return new ResultStatus<T_Result>(IStatus.ERROR, pluginID, code, null, exception, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final T_Result result,
            final int errorCode) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, errorCode, errMsg, null, result);
    }

    public static final <T_Result> IResultStatus<T_Result> createError(final String errMsg, final String pluginID,
            final Throwable exception, final T_Result result) {
        return new ResultStatus<T_Result>(IStatus.ERROR, pluginID, errMsg, exception, result);
    }

    /**
     * Use of additional data is deprecated. Pass your additional data wrapped in your result object of type T_Result instead.
     */
    @Deprecated
    public static final <T_Result> IResultStatus<T_Result> createErrorAdditionalData(final Object additionalData) {
        // Code 0 with a null message, exception, result and id; only the deprecated additional
        // data is set.
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, 0, null, null, null, additionalData, null);
    }

    /**
     * Use of additional data is deprecated. Pass your additional data wrapped in your result object of type T_Result
     * instead.
     */
    @Deprecated
    public static final <T_Result> IResultStatus<T_Result> createErrorAdditionalData(final Object additionalData,
            final String errMsg) {
        return new ResultStatus<T_Result>(IStatus.ERROR, PLUGIN_ID, 0, errMsg, null, null, additionalData, null);
    }

    public static final <T_Result> IResultStatus<T_Result> createResultStatus(final int severity, final String msg,
            final T_Result result, final String id) {
        // Goes through the seven-argument constructor, which passes null additional data. The code
        // is 0 and the exception is null.
        return new ResultStatus<T_Result>(severity, PLUGIN_ID, 0, msg, null, result, id);
    }

    public static final <T_Result> IResultStatus<T_Result> createResultStatus(final int severity, final String msg,
            final String id) {
        return new ResultStatus<T_Result>(severity, PLUGIN_ID, 0, msg, null, null, id);
    }

    public static final <T_Result> IResultStatus<T_Result> createResultStatus(final IStatus status) {
        // Copies only the single-status fields. Children of a multi-status source are not carried
        // over, because this class extends Status rather than MultiStatus.
        return new ResultStatus<>(status);
    }

    public static final <T_Result> IResultStatus<T_Result> createResultStatus(final IStatus status,
            final T_Result result) {
        return new ResultStatus<>(status, result);
    }

    public ResultStatus(final IStatus status) {
        // Copies severity, plugin, code, message and exception one by one, so later changes to the
        // source do not reach this status.
        super(status.getSeverity(), status.getPlugin(), status.getCode(), status.getMessage(), status.getException());
        // The instanceof test guards the cast. A source that is not IHandleable, or is not
        // handled, leaves _handled false.
        if (status instanceof IHandleable && ((IHandleable)status).isHandled()) {
            _handled = true;
        }
    }

    public ResultStatus(final IStatus status, final T_Result result) {
        // Runs the copying constructor first, so the handled flag is taken over before the result
        // is attached.
        this(status);
        _result = result;
    }

    public ResultStatus(final IStatus status, final T_Result result, final String id) {
        this(status);
        _result = result;
        _id = id;
    }

    public ResultStatus(final int severity, final String pluginId, final String message) {
        super(severity, pluginId, message);
    }

    public ResultStatus(final int severity, final String pluginId, final String message, final Throwable exception) {
        super(severity, pluginId, message, exception);
    }

    public ResultStatus(final int severity, final String pluginId, final int code, final String message,
            final Throwable exception) {
        super(severity, pluginId, code, message, exception);
    }

    public ResultStatus(final int severity, final String pluginId, final T_Result result) {
        // Delegates with code 0 and a null message and exception.
        this(severity, pluginId, 0, null, null, result);
    }

    public ResultStatus(final int severity, final String pluginId, final String message, final T_Result result) {
        this(severity, pluginId, 0, message, null, result);
    }

    public ResultStatus(final int severity, final String pluginId, final String message, final Throwable exception,
            final T_Result result) {
        this(severity, pluginId, 0, message, exception, result);
    }

    public ResultStatus(final int severity, final String pluginId, final int code, final String message,
            final Throwable exception, final T_Result result) {
        // Most typed factories end here; _id and _additionalData stay null.
        super(severity, pluginId, code, message, exception);
        _result = result;
    }

    public ResultStatus(final int severity, final String pluginId, final int code, final String message,
            final Throwable exception, final T_Result result, final String id) {
        // Passes null as the additional data to the deprecated full constructor, which is the only
        // place that assigns all fields.
        this(severity, pluginId, code, message, exception, result, null, id);
    }

    /**
     * Use of additional data is deprecated. Pass your additional data wrapped in your result object of type T_Result instead.
     */
    @Deprecated
    public ResultStatus(final int severity, final String pluginId, final int code, final String message,
            final Throwable exception, final T_Result result, final Object additionalData, final String id) {
        super(severity, pluginId, code, message, exception);
        _result = result;
        _additionalData = additionalData;
        _id = id;
    }

    @Override
    public T_Result getResult() {
        return _result;
    }

    /**
     * Being protected, it can be called from subclasses and classes in this package to replace the
     * result after construction.
     */
    protected void setResult(final T_Result result) {
        _result = result;
    }

    /**
     * Use of additional data is deprecated. Pass your additional data wrapped in your result object of type T_Result instead.
     */
    @Deprecated
    public Object getAdditionalData() {
        return _additionalData;
    }

    /**
     * Use of additional data is deprecated. Pass your additional data wrapped in your result object of type T_Result instead.
     */
    @Deprecated
    public void setAdditionalData(final Object additionalData) {
        _additionalData = additionalData;
    }

    @Override
    public String getId() {
        return _id;
    }

    public boolean isHandled() {
        return _handled;
    }

    public void setHandled() {
        // One-way: no method clears the flag. StatusUtil.isHandled reads it through IHandleable.
        _handled = true;
    }

    public void setId(final String id) {
        _id = id;
    }

    public static <T_Result> IResultStatus<T_Result> createCancel(final String msg,
            final String pluginId,
            final int code,
            final T_Result result) {

        // A cancel status that keeps a code and a result but always has a null exception.
        return new ResultStatus<T_Result>(IStatus.CANCEL, pluginId, code, msg, null, result);
    }

    /**
     * Checks each severity in turn against both statuses and returns the first one either holds.
     * For example, WARNING with ERROR gives ERROR, CANCEL with ERROR gives CANCEL, and INFO with
     * OK gives INFO. Neither status may be null.
     */
    public static int getMaximumSeverity(final IStatus status,
                                         final IStatus secondStatus) {
        // CANCEL is tested first, so a cancelled status wins even when the other one is an error.
        if (status.getSeverity() == IStatus.CANCEL || secondStatus.getSeverity() == IStatus.CANCEL) {
            return IStatus.CANCEL;
        }
        else if (status.getSeverity() == IStatus.ERROR || secondStatus.getSeverity() == IStatus.ERROR) {
            return IStatus.ERROR;
        }
        else if (status.getSeverity() == IStatus.WARNING || secondStatus.getSeverity() == IStatus.WARNING) {
            return IStatus.WARNING;
        }
        else if (status.getSeverity() == IStatus.INFO || secondStatus.getSeverity() == IStatus.INFO) {
            return IStatus.INFO;
        }
        else {
            // Reached when neither severity equals CANCEL, ERROR, WARNING or INFO. This includes
            // two OK statuses and any value outside these constants.
            return IStatus.OK;
        }
    }
}
