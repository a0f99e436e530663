package vellavex.utilities.classloader;

import vellavex.log.exception.GException;

/**
 * <p>
 * GClassLoaderException can be thrown for exceptions that occur on loading of and executing classes.
 * </p>
 */
public class GClassLoaderException extends GException {
	/**
	 * A fixed serialVersionUID keeps the serialized form readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2182036270277851977L;

	public GClassLoaderException() {
	}

	public GClassLoaderException(String message) {
		super(message);
	}

	/**
	 * Pattern and parameters are passed unchanged to GException, which defines how parameters are
	 * inserted.
	 */
	public GClassLoaderException(String thePattern, Object[] theParameters) {
		super(thePattern, theParameters);
	}

	/**
	 * Accepts only an Exception as cause. An Error cause needs one of the pattern constructors
	 * that take a Throwable.
	 */
	public GClassLoaderException(String message, Exception e) {
		super(message, e);
	}

	public GClassLoaderException(String thePattern, Object theParameter1) {
		super(thePattern, theParameter1);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Object theParameter2) {
		super(thePattern, theParameter1, theParameter2);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3) {
		super(thePattern, theParameter1, theParameter2, theParamter3);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3,
			Object theParamter4) {
		super(thePattern, theParameter1, theParameter2, theParamter3, theParamter4);
	}

	/**
	 * Creates the exception with a pattern, parameters, and the exception that has produced it.
	 * 
	 * @param thePattern
	 *            The pattern
	 * @param theParameters
	 *            The parameter values to insert into the pattern
	 * @param theException
	 *            Exception that has produced the GException
	 */
	public GClassLoaderException(String thePattern, Object[] theParameters, Throwable theException) {
		// The cause is kept together with the formatted message.
		super(thePattern, theParameters, theException);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Throwable theException) {
		super(thePattern, theParameter1, theException);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Object theParameter2,
			Throwable theException) {
		super(thePattern, theParameter1, theParameter2, theException);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3,
			Throwable theException) {
		super(thePattern, theParameter1, theParameter2, theParamter3, theException);
	}

	public GClassLoaderException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3,
			Object theParamter4, Throwable theException) {
		super(thePattern, theParameter1, theParameter2, theParamter3, theParamter4, theException);
	}
}
