package vellavex.utilities.status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;


public class StatusUtil {

    /**
     * Traverses the given status for an instance of it that is an {@link IResultStatus} and has the given type.
     * Primarily used to extract auxiliary values, e.g. reports, in alternative result stati.
     *
     * @param <T_Result> the expected type.
     * @param status the status to search in.
     * @param resultType the type of the result to extract.
     * @return
     * @see IResultStatus
     */
    @SuppressWarnings("unchecked")
    public static <T_Result> T_Result extractValueFromSubStatus(final IStatus status, final Class<T_Result> resultType) {

        // A null result never matches because isInstance(null) is false. A null return therefore
        // means nothing matched anywhere. The search is depth-first: the status itself is checked
        // first, then each child's whole subtree in order.
        if (status instanceof IResultStatus) {
            final Object result = ((IResultStatus<?>)status).getResult();
            if (resultType.isInstance(result)) {
                return resultType.cast(result);
            }
        }

        /* Not found in current status.*/
        for (final IStatus child: status.getChildren()) {
            final T_Result result = extractValueFromSubStatus(child, resultType);
            if (result != null) {
                return result;
            }
        }

        /* We found nothing :-( */
        return null;
    }

    /**
     * Searches whether a specific status message text is contained in the status or its direct children.
     *
     * @param status Status that shall be searched.
     * @param message Message text that shall be found.
     * @return Whether a status was found that contains the specified message.
     */
    public static boolean containsStatusMessage(final IStatus status, final String message) {

        // Only the status and its direct children are compared; grandchildren are never searched.
        // The message must be non-null.
        if (!status.isMultiStatus()) {
            return message.equals(status.getMessage());
        }

        final IStatus multiStatus = status;
        if (message.equals(multiStatus.getMessage())) {
            return true;
        }

        final IStatus[] children = multiStatus.getChildren();
        if (children == null || children.length == 0) {
            return false;
        }

        for (final IStatus childStatus : children) {
            if (message.equals(childStatus.getMessage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Traverses recursively through a given IStatus and all of its child stati and collects the contained messages.
     *
     * @param status Status to search messages for.
     * @return String containing all messages of the given status (line separator is used for each message).
     */
    public static String getAllMessagesFromStatus(final IStatus status) {
        if (status != null) {
            // Checks the class with instanceof rather than isMultiStatus(). The MultiStatus's own
            // message is left out and only the children's messages are joined. Every entry is
            // followed by a separator, so two leaves "a" and "b" give "a", separator, "b",
            // separator.
            if (status instanceof MultiStatus) {
                final StringBuffer buffer = new StringBuffer();
                for (final IStatus statusChild : status.getChildren()) {
                    final String messagesFromStatus = getAllMessagesFromStatus(statusChild);
                    if (messagesFromStatus != null) {
                        buffer.append(messagesFromStatus);
                        buffer.append(System.lineSeparator());
                    }
                }
                return buffer.toString();
            }
            // A single status returns its message with no trailing separator. A null status
            // returns null.
            return status.getMessage();
        }
        return null;
    }

    /**
     * Returns the first occurring cause throwable of the given status or its children or nested children of children
     * if {@link IStatus#getException()} returns a non-null value. If no cause can be found {@code null} will be
     * returned.
     *
     * @param status the status to search for the cause.
     * @return the first occurring cause within the given status or {@code null} is returned if no cause can be found.
     */
    public static Throwable getCause(final IStatus status) {
        // The status's own exception wins over any child's. Children are searched depth-first, and
        // the first child subtree with an exception decides.
        if (status.getException() != null) {
            return status.getException();
        }

        if (status.isMultiStatus()) {
            for (final IStatus childStatus : status.getChildren()) {
                final Throwable cause = getCause(childStatus);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    /**
     * Helper method to determine whether the given {@link IStatus} contains a message that is OK. An empty or null
     * status is also considered to be OK.
     *
     * @param status
     *            the status to be inspected.
     * @return true if the given status' message is null, empty or {@link Status#OK_STATUS}.
     */
    public static boolean isMessageOK(final IStatus status) {
        // A status without a message counts as OK whatever its severity, so an ERROR with an empty
        // message passes.
        if (status.getMessage() == null || status.getMessage().isEmpty()) {
            // Treat all Stati without a message as OK.
            return true;
        }
        return Status.OK_STATUS.getMessage().equals(status.getMessage());
    }

    /**
     * Retrieves all stati that are contained inside the given {@link IStatus} recursively.
     *
     * @param status
     *            the status to be flattend.
     * @return a list of all stati that were found while recursively traversing the given stati.
     */
    public static Collection<IStatus> getAllStatusFlat(final IStatus status) {
        // Pre-order: the status comes first, then each child's whole subtree. Null children are
        // skipped, but the status passed in must be non-null.
        final Collection<IStatus> allStatus = new ArrayList<IStatus>();
        allStatus.add(status);

        final IStatus[] children = status.getChildren();
        if (children == null) {
            return allStatus;
        }

        for (final IStatus childStatus : children) {
            if (childStatus != null) {
                allStatus.addAll(getAllStatusFlat(childStatus));
            }
        }
        return allStatus;
    }

    /**
     * Searches recursively through the given {@link IStatus} and its children for contained {@link Throwable}s.
     * Even deeper hierarchies that may be generated for
     * exllicit subclasses of {@link StatusException} are also searched.
     *
     * @param status {@link IStatus} that shall be used for search.
     * @return Collection of {@link Throwable}s that were found within the
     *         passed {@link IStatus} or its children.
     */
    public static Collection<Throwable> getAllExceptionsFromStatus(final IStatus status) {
        // A HashSet keeps no order, so callers must not rely on the order of the returned
        // exceptions. Throwable does not override equals, so the same exception is kept once.
        final Set<Throwable> collectedExceptions = new HashSet<Throwable>();
        getAllExceptionsFromStatusRecursive(status, collectedExceptions);
        return collectedExceptions;
    }

    /**
     *  Search and collect exceptions from {@code status} and its children and store in {@code collectedExceptions}
     * @param status
     * @param collectedExceptions
     */
    private static void getAllExceptionsFromStatusRecursive(final IStatus status, final Set<Throwable> collectedExceptions) {
        if (status == null) {
            return;
        }

        final Collection<IStatus> statuses = getAllStatusFlat(status);
        for (final IStatus collectedStatus : statuses) {
            getAllExceptionsRecursive(collectedStatus.getException(), collectedExceptions);
        }
    }

    /**
     * Search recursively for embedded exceptions within {@code exception} and store them in {@code collectedExceptions}.
     * Endless loops are avoided by storing earlier found objects in a set and comparing if a new exception
     * is already contained in the set.
     *
     * @param exception
     * @param collectedExceptions
     */
    private static void getAllExceptionsRecursive(final Throwable exception, final Set<Throwable> collectedExceptions) {
        // The contains check ends cycles, such as a cause chain that loops back or a
        // StatusException whose status holds that same exception.
        if (exception == null || collectedExceptions.contains(exception)) {
            return;
        }
        collectedExceptions.add(exception);

        // For a StatusException its status is followed instead of getCause(), so a cause that
        // appears only on the exception itself is not collected.
        if (exception instanceof StatusException) {
            final IStatus status = ((StatusException) exception).getStatus();
            getAllExceptionsFromStatusRecursive(status, collectedExceptions);
        }
        else {
            getAllExceptionsRecursive(exception.getCause(), collectedExceptions);
        }
    }

    /**
     * Recursively search for evidence (see {@link IHandleable#isHandled()}) that one sub-status of the given
     * {@link IStatus} was considered to be handled.
     *
     * @param status
     *            the status to be inspected.
     * @return true if any of the given status' sub-stati is considered to be handled.
     */
    public static boolean isHandled(final IStatus status) {
        // An IHandleable decides by its own flag only; its children are not searched even if it is
        // a multi status.
        boolean result = false;
        if (status instanceof IHandleable) {
            result = ((IHandleable)status).isHandled();
        }
        else if (status.isMultiStatus()) {
            for (final IStatus childStatus : status.getChildren()) {
                result = isHandled(childStatus);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Helper method.
     *
     * @param status
     *            the status to be inspected.
     *
     * @return The first NOT OK message of a status or sub-status if provided, otherwise the root status message.
     */
    public static String getFirstNotOKMessageOfSubStatus(final IStatus status) {
        final Collection<IStatus> childStatus = StatusUtil.getAllStatusFlat(status);
        // Removes the root, which getAllStatusFlat puts first. This leaves only the descendants,
        // in pre-order.
        childStatus.remove(status);
        if (!childStatus.isEmpty()) {
            for (final IStatus subStatus : childStatus) {
                // Each non-OK descendant must have a non-null message. The fallback returns the
                // root message even when the root is OK.
                if (!subStatus.isOK() && !subStatus.getMessage().isEmpty()) {
                    return subStatus.getMessage();
                }
            }
        }

        // Fall back to the root status message.
        return status.getMessage();
    }

    /**
     * Search all children inclusively of a given status for a status with a specific identifier. The identifier has
     * to match exactly.
     *
     * @param status the status to be searched.
     * @param id the identifier to be searched.
     * @return the optional status.
     */
    public static Optional<IStatus> findStatus(final IStatus status, final String id) {
        // A null id returns empty rather than matching statuses whose id is null.
        if (id == null) {
            return Optional.empty();
        }
        return findStatus(status, s -> s instanceof IIdentifiableStatus && id.equals(((IIdentifiableStatus)s).getId()));
    }

    /**
     * Search all children inclusively of a given status for a status that fulfills a given condition in a predicate.
     *
     * @param status the status to be searched.
     * @param criterion the predicated expressing the full-filled condition.
     * @return the optional status.
     */
    public static Optional<IStatus> findStatus(final IStatus status, final Predicate<IStatus> criterion) {
        if (status == null) {
            return Optional.empty();
        }
        // The status itself is included in the search. findAny makes no promise about which match
        // is returned when several statuses match.
        return getAllStatusFlat(status).stream().filter(criterion).findAny();
    }
}
