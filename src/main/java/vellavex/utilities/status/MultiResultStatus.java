package vellavex.utilities.status;

import vellavex.utilities.ExceptionUtils;
import vellavex.utilities.Messages;
import vellavex.utilities.encoding.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;


/**
 * An Eclipse MultiStatus that also carries a typed result, an optional id, a one-way handled flag
 * and an arbitrary attached object. The handled flag and the attached object appear in neither
 * toXML nor toStringWithResult.
 */
public class MultiResultStatus<T_Result> extends MultiStatus implements IResultStatus<T_Result>, IIdentifiableStatus {

    /**
     * An arbitrary object attached to this status.
     *
     */
    private Object _additionalData;
    private String _id;
    private boolean _handled;
    private T_Result _result;

    public final static MultiResultStatus<Object> createNonTyped(final String message,
                                                                 final String pluginID,
                                                                 final Object result) {
        return new MultiResultStatus<>(pluginID, IStatus.OK, new IResultStatus[0], message, null, result);
    }

    /**
     * Creates a new {@code MultiResultStatus} object as a OK-state without children
     * containing the given {@code message}, {@code pluginID}, {@code result}.
     *
     * @param <T_Result>
     * @param message
     * @param pluginID
     * @param result
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> create(final String message,
                                                                      final String pluginID,
                                                                      final T_Result result) {
        // The second argument is the status code, not the severity. With an empty children array
        // the severity is OK as well.
        return new MultiResultStatus<T_Result>(pluginID, IStatus.OK, new IResultStatus[0], message, null, result);
    }

    /**
     * Creates a new {@code MultiResultStatus} object as a OK-state without children
     * containing the given {@code message} and {@code result}.
     *
     * @param message
     * @param result
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> create(final String message,
                                                                      final T_Result result) {
        // The plugin id is fixed to "vellavex.utilities", as in every factory without a plugin
        // argument.
        return new MultiResultStatus<T_Result>("vellavex.utilities", IStatus.OK, new IResultStatus[0], message,
                null, result);
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the code, children, message, exception, severity
     * and id of the given {@code status}.
     *
     * @param status
     * @param result
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> create(final IStatus status,
                                                                      final T_Result result) {
        String id = null;
        if (status instanceof IIdentifiableStatus) {
            id = ((IIdentifiableStatus) status).getId();
        }
        // The plugin id is always "vellavex.utilities", never the source's plugin. The id is
        // copied only from IIdentifiableStatus sources and is otherwise null. A null children
        // array becomes an empty one.
        final MultiResultStatus<T_Result> resultStatus = new MultiResultStatus<>("vellavex.utilities",
                status.getCode(),
                status.getChildren() != null ? status.getChildren() : new IResultStatus[0],
                status.getMessage(),
                status.getException(), result, id);
        // This runs after construction because the constructor derives severity from the children
        // alone. Here the source's severity overrides that value, even when it is lower than a
        // child's.
        resultStatus.setSeverity(status.getSeverity());
        return resultStatus;
    }

    /**
     * see {@link MultiStatus}
     *
     * @param pluginId
     * @param code
     * @param message
     * @param exception
     */
    public MultiResultStatus(final String pluginId, final int code, final String message, final Throwable exception) {
        super(pluginId, code, message, exception);
    }

    /**
     * see {@link MultiStatus}
     *
     * @param pluginId
     * @param code
     * @param children
     * @param message
     * @param exception
     */
    public MultiResultStatus(final String pluginId, final int code, final IStatus[] children, final String message,
                             final Throwable exception) {
        super(pluginId, code, children, message, exception);
    }

    /**
     * see {@link MultiStatus}
     *
     * @param pluginId
     * @param code
     * @param children
     * @param message
     * @param exception
     * @param id
     */
    public MultiResultStatus(final String pluginId, final int code, final IStatus[] children, final String message,
                             final Throwable exception, final String id) {
        super(pluginId, code, children, message, exception);
        _id = id;
    }

    /**
     * see {@link MultiStatus}
     *
     * @param pluginId
     * @param code
     * @param message
     * @param exception
     * @param result
     */
    public MultiResultStatus(final String pluginId, final int code, final String message, final Throwable exception,
                             final T_Result result) {
        // There are no children, so the severity starts at OK, and the id is null.
        this(pluginId, code, new IStatus[0], message, exception, result);
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the given parameters.
     *
     * @param pluginId
     * @param code
     * @param children
     * @param message
     * @param exception
     * @param result
     */
    public MultiResultStatus(final String pluginId, final int code, final IStatus[] children, final String message,
                             final Throwable exception, final T_Result result) {
        // The id is null; use the seven-argument constructor to set one.
        this(pluginId, code, children, message, exception, result, null);
    }

    /**
     * Creates a new status object whose message is the text given in {@code nameOfPerformedOperation} and
     * might contain one of the child messages with highest code from the given collection of child stati.<br>
     * <br>
     * The given child stati are added as children, so the new status gets the highest of their severities
     * (or OK if the given {@code childStati} collection is empty).
     *
     * @param nameOfPerformedOperation
     * @param childStati
     * @param result
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createWithHighestChildMessage(final String nameOfPerformedOperation,
                                                                                             final Collection<IStatus> childStati,
                                                                                             final T_Result result) {
        // The message is built from the collection before the children are added. add() then
        // raises the parent's severity to the highest child severity, or leaves it OK for an empty
        // collection. The collection is iterated twice and must not be null.
        final String parentMessage = getParentMessageWithOneOfTheChildMessagesWithHighestCode(nameOfPerformedOperation, childStati);
        final MultiResultStatus<T_Result> parentStatus = MultiResultStatus.create(parentMessage, result);
        for (final IStatus childStatus : childStati) {
            parentStatus.add(childStatus);
        }
        return parentStatus;
    }

    /*
     * Appends the localized outcome text, filled with the message of one of the children with the highest code,
     * to the operation name.
     */
    private static String getParentMessageWithOneOfTheChildMessagesWithHighestCode(final String nameOfPerformedOperation,
                                                                                   final Collection<IStatus> childStati) {
        // The pick compares getCode(), not getSeverity(). A child is taken only when its code is
        // strictly above the best so far, so the first of several equal highest codes wins. If
        // every code is 0 or below, the message stays null. Example: codes 2, 4, 4 pick the first
        // code-4 message.
        int parentCode = IStatus.OK;
        String oneOfTheHighestMessages = null;
        for (final IStatus childStatus : childStati) {
            final int childCode = childStatus.getCode();
            if (childCode > parentCode) {
                parentCode = childCode;
                oneOfTheHighestMessages = childStatus.getMessage();
            }
        }
        String msg = nameOfPerformedOperation;
        // Only a highest code exactly equal to IStatus.ERROR or IStatus.WARNING selects those
        // texts. Any other value falls through to the OK text, including a product code such as
        // 1,410,042,001.
        if (IStatus.ERROR == parentCode) {
            msg = msg + Messages.getString("MultiResultStatus.operation.finished.error", oneOfTheHighestMessages);
        } else if (IStatus.WARNING == parentCode) {
            msg = msg + Messages.getString("MultiResultStatus.operation.finished.warning", oneOfTheHighestMessages);
        } else {
            msg = msg + Messages.getString("MultiResultStatus.operation.finished.OK", oneOfTheHighestMessages);
        }
        return msg;
    }

    /**
     * Creates a new {@code MultiResultStatus} object with all the given parameters as attributes.
     *
     * @param pluginId
     * @param code
     * @param children
     * @param message
     * @param exception
     * @param result
     * @param id
     */
    public MultiResultStatus(final String pluginId, final int code, final IStatus[] children, final String message,
                             final Throwable exception, final T_Result result, final String id) {
        super(pluginId, code, children, message, exception);
        _result = result;
        _id = id;
    }

    /*
     * @see vi.status.nodsl.base.IResultStatus#getResult()
     */
    @Override
    public T_Result getResult() {
        return _result;
    }

    /*
     * Collects the result stati of all children, descending into nested MultiResultStatus children.
     */
    public List<IResultStatus<?>> getChildrenResultStatus() {
        final List<IResultStatus<?>> childrenResult = new ArrayList<>();
        for (final IStatus status : getChildren()) {
            // This check comes before IResultStatus. A nested MultiResultStatus is itself a result
            // status, but it is replaced by its own collected children, so only leaves are
            // returned. Children that are neither, including plain MultiStatus, are dropped
            // without descending.
            if (status instanceof MultiResultStatus<?>) {
                final MultiResultStatus<?> resultStatus = (MultiResultStatus<?>) status;
                childrenResult.addAll(resultStatus.getChildrenResultStatus());
            } else if (status instanceof IResultStatus<?>) {
                childrenResult.add((IResultStatus<?>) status);
            }
        }
        return childrenResult;
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the given {@code result}, {@code pluginID},
     * {@code message} and {@code exception} and the severity set to {@code IStatus.ERROR}.
     *
     * @param result
     * @param pluginID
     * @param message
     * @param exception
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createError(final T_Result result,
                                                                           final String pluginID,
                                                                           final String message,
                                                                           final Throwable exception) {
        // The status code stays IStatus.OK and only the severity is ERROR. The result is assigned
        // directly because this constructor takes none.
        final MultiResultStatus<T_Result> newStatus = new MultiResultStatus<T_Result>(pluginID, IStatus.OK, message, exception);
        newStatus._result = result;
        newStatus.setSeverity(IStatus.ERROR);
        return newStatus;
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the given {@code result} and
     * {@code message} and the severity set to {@code IStatus.ERROR}.
     *
     * @param result
     * @param message
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createError(final T_Result result,
                                                                           final String message) {
        return createError(result, "vellavex.utilities", message, null);
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the given {@code result}, {@code message}
     * and at the given {@code exception}.
     *
     * @param result
     * @param message
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createError(final T_Result result,
                                                                           final String message,
                                                                           final Throwable exception) {
        return createError(result, "vellavex.utilities", message, exception);
    }

    /**
     * Creates a new {@code MultiResultStatus} with the given {@code result}, {@code pluginID}
     * {@code message} and the severity set to {@code IStatus.INFO}.
     *
     * @param result
     * @param pluginID
     * @param message
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createInfo(final T_Result result,
                                                                          final String pluginID,
                                                                          final String message) {
        // The code stays IStatus.OK with severity INFO. Children added later can raise the
        // severity but never lower it.
        final MultiResultStatus<T_Result> newStatus = new MultiResultStatus<T_Result>(pluginID, IStatus.OK, message, null);
        newStatus._result = result;
        newStatus.setSeverity(IStatus.INFO);
        return newStatus;
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the given {@code result}, {@code pluginID}
     * and {@code message} and the severity set to {@code IStatus.WARNING}.
     *
     * @param result
     * @param pluginID
     * @param message
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createWarning(final T_Result result,
                                                                             final String pluginID,
                                                                             final String message) {
        // The code stays IStatus.OK with severity WARNING, and the result is set directly on the
        // field.
        final MultiResultStatus<T_Result> newStatus = new MultiResultStatus<T_Result>(pluginID, IStatus.OK, message, null);
        newStatus._result = result;
        newStatus.setSeverity(IStatus.WARNING);
        return newStatus;
    }

    /**
     * Creates a new {@code MultiResultStatus} object with the given {@code result} and{@code message}
     * and the severity set to {@code IStatus.WARNING}.
     *
     * @param result
     * @param message
     * @return
     */
    public final static <T_Result> MultiResultStatus<T_Result> createWarning(final T_Result result,
                                                                             final String message) {
        return createWarning(result, "vellavex.utilities", message);
    }

    /*
     * @see vi.status.nodsl.base.IIdentifiableStatus#getId()
     */
    @Override
    public String getId() {
        return _id;
    }

    public String toStringWithResult() {
        if (_result != null) {
            final String resultStr = _result.toString();
            // Produces the toString() text followed by " result=" and the result's toString().
            // With a null result the suffix is left out.
            final StringBuffer buf = new StringBuffer(super.toString());
            buf.append(" result=");
            buf.append(resultStr);
            return buf.toString();
        } else {
            return this.toString();
        }
    }

    public String toXML() throws ParserConfigurationException, IOException, TransformerFactoryConfigurationError,
            TransformerException {
        // XML
        // root element
        // @formatter:off
        /*
         * <MultiResultStatus code="0" message="OK" plugin="com.vi.plugin" severity="0">
         *   <Status code="0" message="message-text" plugin="com.vi.plugin" severity="0"/>
         *   <MultiStatus code="0" message="another-message-text" plugin="com.vi.plugin" severity="0">
         *     ...
         *   </MultiStatus>
         * </MultiResultStatus>
         */
        // @formatter:on
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbf.newDocumentBuilder();
        Document doc = docBuilder.newDocument();

        Element statusNode = doc.createElement("MultiResultStatus");

        statusNode.setAttribute("code", String.valueOf(this.getCode()));
        // Only the root element gets id and result attributes. Child elements carry neither, even
        // when a child is itself a result status.
        statusNode.setAttribute("id", this.getId());
        statusNode.setAttribute("message", this.getMessage());
        statusNode.setAttribute("plugin", this.getPlugin());
        statusNode.setAttribute("severity", String.valueOf(this.getSeverity()));
        try {
            String exception = this.serializeException(this.getException());
            if (!exception.isEmpty()) {
                statusNode.setAttribute("exception", exception);
            }
        } catch (IOException e) {
            String exceptionStackTrace = ExceptionUtils.printStackTrace(getException()).replace("\n", "");
            if (!exceptionStackTrace.isEmpty()) {
                statusNode.setAttribute("exceptionStackTrace", exceptionStackTrace);
            }
        }
        if (this.getResult() != null) {
            // The result is stored as its toString() text, so it cannot be rebuilt from the XML.
            statusNode.setAttribute("result", this.getResult().toString());
        }

        for (IStatus childStatus : this.getChildren()) {
            Element childElement = parseChildToXML(doc, childStatus);
            statusNode.appendChild(childElement);
        }

        doc.appendChild(statusNode);
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        // Output goes to a String, so this setting only changes the encoding named in the XML
        // declaration.
        tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        Writer out = new StringWriter();
        tf.transform(new DOMSource(doc), new StreamResult(out));

        return out.toString();
    }

    private Element parseChildToXML(Document doc, IStatus childStatus) throws IOException {
        // isMultiStatus() decides both the tag name and whether sub-children are written. The
        // recursion walks the whole subtree.
        String tagName = childStatus.isMultiStatus() ? "MultiStatus" : "Status";

        Element element = doc.createElement(tagName);

        element.setAttribute("code", String.valueOf(childStatus.getCode()));
        element.setAttribute("message", childStatus.getMessage());
        element.setAttribute("plugin", childStatus.getPlugin());
        element.setAttribute("severity", String.valueOf(childStatus.getSeverity()));
        try {
            String exception = this.serializeException(childStatus.getException());
            if (!exception.isEmpty()) {
                element.setAttribute("exception", exception);
            }
        } catch (IOException e) {
            String exceptionStackTrace = ExceptionUtils.printStackTrace(childStatus.getException()).replace("\n", "");
            if (!exceptionStackTrace.isEmpty()) {
                element.setAttribute("exceptionStackTrace", exceptionStackTrace);
            }
        }

        if (childStatus.isMultiStatus()) {
            for (IStatus subChildStatus : childStatus.getChildren()) {
                Element subChildElement = parseChildToXML(doc, subChildStatus);
                element.appendChild(subChildElement);
            }
        }
        return element;
    }

    /**
     * Returns an empty string for a null exception, and both callers then leave the attribute out.
     * Otherwise the result is the Java-serialized Throwable as Base64 text.
     */
    private String serializeException(final Throwable exception) throws IOException {
        String result  = "";
        if (exception != null) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            // ObjectOutputStream buffers its output, so the bytes are read only after the try
            // block has closed, and thereby flushed, the stream. Reading inside the block could
            // yield a truncated stream.
            try (ObjectOutputStream out = new ObjectOutputStream(byteStream)) {
                out.writeObject(exception);
            }

            result = Base64.encodeBytes(byteStream.toByteArray());
        }
        return result;
    }

    /**
     * Creates a clone of the given {@code originalStatus} with the given {@code pluginId} and {@code msg},
     * assuming the internal result object might be used in the new status.
     *
     * @param originalStatus
     * @param pluginId
     * @param msg
     * @return
     */
    @SuppressWarnings("unchecked")
    public final static <T_Result> MultiResultStatus<T_Result> createResultStatusWithNewMessage(final IStatus originalStatus,
                                                                                                final String pluginId,
                                                                                                final String msg) {
        // This cast is unchecked: the result is not tested against T_Result here, so a mismatch
        // surfaces as ClassCastException where the caller uses it. A source that is not an
        // IResultStatus gives a null result.
        final T_Result result = (originalStatus instanceof IResultStatus<?>) ? (T_Result) ((IResultStatus<?>) originalStatus).getResult() : null;

        final MultiResultStatus<T_Result> resultStatus = create(originalStatus, result);
        // create() fixes the plugin to "vellavex.utilities" and copies the source's message, so
        // both are overwritten here.
        resultStatus.setPlugin(pluginId);
        resultStatus.setMessage(msg);
        return resultStatus;
    }

    /**
     * @return whether this status has been marked as handled
     */
    public boolean isHandled() {
        return _handled;
    }

    /**
     * Marks this status as handled.
     *
     */
    public void setHandled() {
        // Nothing in this class resets the flag, so once set it stays true.
        _handled = true;
    }

    public Object getAdditionalData() {
        return _additionalData;
    }

    public void setAdditionalData(Object additionalData) {
        this._additionalData = additionalData;
    }

}
