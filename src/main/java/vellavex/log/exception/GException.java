package vellavex.log.exception;

import java.text.MessageFormat;

/**
 * A checked exception whose message is a {@link MessageFormat} pattern filled with the given
 * parameters.
 */
public class GException extends Exception {

	private static final long serialVersionUID = 1L;

	public GException() {
	}

	public GException(String message) {
		super(message);
	}

	public GException(String message, Throwable cause) {
		super(message, cause);
	}

	public GException(String thePattern, Object[] theParameters, Throwable theException) {
		super(MessageFormat.format(thePattern, theParameters), theException);
	}

	/** A trailing Throwable is taken as the cause. */
	public GException(String thePattern, Object... theParameters) {
		super(format(thePattern, theParameters), cause(theParameters));
	}

	private static Throwable cause(Object... theParameters) {
		Object last = theParameters.length > 0 ? theParameters[theParameters.length - 1] : null;
		return last instanceof Throwable ? (Throwable) last : null;
	}

	private static String format(String thePattern, Object... theParameters) {
		return MessageFormat.format(thePattern, theParameters);
	}
}
