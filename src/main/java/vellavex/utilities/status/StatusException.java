/*
 * Wraps an Eclipse IStatus in a checked exception, keeps the status for getStatus, and builds the
 * message from the status text followed by its children's texts.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;

/**
 * Wrapping exception to deliver the messages from IStatus objects.
 * 
 * 
 */
public class StatusException extends Exception {

    private static final long serialVersionUID = -3679086001975139789L;

    private IStatus _status;

    public StatusException(IStatus status) {
        super(getMessage(status));
        this._status = status;
        // The status's throwable is attached as a suppressed exception, not as the cause.
        if (this._status.getException() != null) {
            addSuppressed(status.getException());
        }
    }

    public static String getMessage(IStatus status) {
        StringBuilder sb = new StringBuilder();
        sb.append(status.getMessage());
        addChildMessage(status, sb);
        return sb.toString();
    }

    private static void addChildMessage(IStatus status, StringBuilder sb) {
        if (status.getChildren() == null) {
            return;
        }
        // Only direct children are read, so a status "A" with children "B" and "C" gives
        // "A\nB\nC".
        for (IStatus child : status.getChildren()) {
            sb.append("\n");
            sb.append(child.getMessage());
        }
    }

    public IStatus getStatus() {
        return this._status;
    }
}
