package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;


/**
 * Extends ordinary {@link RuntimeException} with a status of type {@link IStatus}.
 *
 */
public class StatusRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 3107223745624601046L;
    /**
     * The field is transient, so a deserialized instance returns null from getStatus.
     */
    private final transient IStatus _status;

    /**
     * Constructs a new exception with the status as message; the status' exception, if any, is added as suppressed.
     *
     * @param status
     */
    public StatusRuntimeException(final IStatus status) {
        super(StatusException.getMessage(status));
        _status = status;
        if (_status.getException() != null) {
            // The status exception is added as suppressed, not as the cause, so getCause() stays
            // null.
            addSuppressed(status.getException());
        }
    }

    public IStatus getStatus() {
        return _status;
    }
}
