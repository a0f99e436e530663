/*
 * Extends ResultStatus with a generic details value, so a status carries a result of one type and
 * extra data of another. Each constructor passes the standard fields to a matching superclass
 * constructor, then stores the details. The static factories fix the severity, often use a default
 * message naming that severity, and choose a constructor by argument shape. Some factories are
 * typed IResultStatus and others IDetailedResultStatus, so getDetails is reachable without a cast
 * only from the latter.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;


/**
 * A ResultStatus that also carries a details object. Factories without a plugin ID argument always
 * use "vellavex.utilities".
 */
@SuppressWarnings("restriction")
public class DetailedResultStatus<T_Result, T_Details> extends ResultStatus<T_Result> implements IDetailedResultStatus<T_Details>
{
	/**
	 * Held only here, never passed to the superclass; null when a constructor takes no details.
	 */
	private T_Details _details;
	
	/**
	 * The code is applied afterwards through setCode, because the four-argument superclass
	 * constructor used here takes none.
	 */
	public DetailedResultStatus(int severity, String pluginId, int code, String message, T_Result result, T_Details details)
	{
		super(severity, pluginId, message, result);
		this.setDetails(details);
		this.setCode(code);
	}
	
	/**
	 * The default message is the literal ok; result and details go to the five-argument
	 * constructor with no exception.
	 */
	public static final <R, T> IDetailedResultStatus<T> createOK(R result, T details)
	{
		return new DetailedResultStatus<>(IStatus.OK, "vellavex.utilities", "ok", result, details);
	}

	public static final <T_Result, T_Details> IResultStatus<T_Result> createOK(String message,
			T_Result result, T_Details details)
	{
		return new DetailedResultStatus<>(IStatus.OK, "vellavex.utilities", message, result, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createOK(String message, 
			String pluginID, T_Result result, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.OK, pluginID, message, result, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createInfo(
			T_Result result, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.INFO, "vellavex.utilities", "info", result, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createInfo(String message,
			T_Result result, T_Details details)
	{
		return new DetailedResultStatus<>(IStatus.INFO, "vellavex.utilities", message, result, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createWarning(
			T_Result result, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.WARNING, "vellavex.utilities", "warning", result, details);
	}
	
	/**
	 * The only warning factory that takes a code.
	 */
	public static final <R, T> IDetailedResultStatus<T> createWarning(
			R result, int code, T details) 
	{
		return new DetailedResultStatus<>(IStatus.WARNING, "vellavex.utilities", code, "warning", result, details);
	}
	
	/**
	 * Like createWarning(result, details) but with the caller's message; the result comes before
	 * the message here.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createWarning(
			T_Result result, String message, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.WARNING, "vellavex.utilities", message, result, details);
	}
	
	/**
	 * Both nulls fill the exception and result slots, so this warning carries a message and
	 * details but no result.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createWarning(
			String errMsg, String pluginID, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.WARNING, pluginID, errMsg, null, null, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createWarning(
			String errMsg, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.WARNING, "vellavex.utilities", errMsg, null, null, details);
	}

	public static final <T_Result, T_Details> IDetailedResultStatus<T_Details> createCancel(
			T_Result result, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.CANCEL, "vellavex.utilities", "cancel", result, details);
	}
	
	/**
	 * The caller's message replaces the literal cancel used by the overload above.
	 */
	public static final <R, T> IDetailedResultStatus<T> createCancel(
			R result, String errMsg, T details) 
	{
		return new DetailedResultStatus<>(IStatus.CANCEL, "vellavex.utilities", errMsg, result, details);
	}
	
	/**
	 * Unlike the Throwable-only and message-only overloads, this keeps the caller's result.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			T_Result result, String errMsg, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", errMsg, result, details);
	}
	
	/**
	 * Stores errorCode as the status code, with no exception and no result.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			String errMsg, int errorCode, T_Details details)
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", errorCode, errMsg, null, details);
	}

	/**
	 * Exception and result are both kept; the plugin id is fixed.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			T_Result result, String errMsg, Throwable exception, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", errMsg, exception, result, details);
	}
	
	public static final <R, T> IDetailedResultStatus<T> createError(
			String errMsg, T details) 
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", errMsg, null, null, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			String errMsg, String pluginID, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.ERROR, pluginID, errMsg, null, null, details);
	}
	
	/**
	 * The message is the literal error; the throwable is passed on as given.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			Throwable exception, T_Details details)
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", "error", exception, null, details);
	}
	
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			String errMsg, Throwable exception, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", errMsg, exception, null, details);	
	}

	public static final <T_Result, T_Details> IResultStatus<T_Result> createErrorDetailed(
			String errMsg, String pluginID, Throwable exception, T_Details details)
	{
		return new DetailedResultStatus<>(IStatus.ERROR, pluginID, errMsg, exception, null, details);
	}
	
	/**
	 * The result is kept while the exception slot is null; severity is ERROR and the code is
	 * errorCode.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(
			String errMsg, T_Result result, int errorCode, T_Details details) 
	{
		return new DetailedResultStatus<>(IStatus.ERROR, "vellavex.utilities", errorCode, errMsg, null, result, details);
	}

	/**
	 * The only error factory that takes plugin id, exception and result together.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createError(String errMsg,
			String pluginID, Throwable exception, T_Result result, T_Details details)
	{
		return new DetailedResultStatus<>(IStatus.ERROR, pluginID, errMsg, exception, result, details);
	}
	
	/**
	 * Passes IStatus.OK as the status code and hands id to the superclass constructor that accepts
	 * it; severity and message come from the caller.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createResultStatus(int severity, 
			String msg, T_Result result, String id, T_Details details) 
	{
		return new DetailedResultStatus<> (severity, "vellavex.utilities", IStatus.OK, msg, null, result, id, details);
	}
	/**
	 * Same as the overload above, but with a null result.
	 */
	public static final <T_Result, T_Details> IResultStatus<T_Result> createResultStatus(int severity, 
			String msg, String id, T_Details details) 
	{
		return new DetailedResultStatus<> (severity, "vellavex.utilities", IStatus.OK, msg, null, null, id, details);
	}
	
	
	/**
	 * Builds from an existing IStatus and a result through the superclass.
	 */
	public DetailedResultStatus(IStatus status, T_Result r, T_Details details)
	{
		super (status, r);
		setDetails(details);
	}
	
	public DetailedResultStatus(int severity, String pluginId, String message, T_Result r, T_Details details) 
	{
		super(severity, pluginId, message, r);
		setDetails(details);
	}
	
	public DetailedResultStatus(int severity, String pluginId,
			T_Result r, T_Details details)
	{
		super(severity, pluginId, r);
		setDetails(details);
	}
	
	
	@Override
	public T_Details getDetails() 
	{
		return _details;
	}

	protected void setDetails(T_Details details) 
	{
		_details = details;
	}
	
	/**
	 * Takes the most parameters: severity, plugin, code, message, exception, result and id all
	 * reach the superclass in one call.
	 */
	public DetailedResultStatus(int severity, String pluginId, int code,
			String message, Throwable exception, T_Result r, String id, T_Details details)
	{
		super(severity, pluginId, code, message, exception, r, id);
		setDetails(details);
	}

	public DetailedResultStatus(int severity, String pluginId, int code,
			String message, Throwable exception, T_Result r, T_Details details) 
	{
		super(severity, pluginId, code, message, exception, r);
		setDetails(details);
	}
	
	public DetailedResultStatus(int severity, String pluginId, int code,
			String message, Throwable exception, T_Details details) 
	{
		super(severity, pluginId, code, message, exception);
		setDetails(details);
	}
	
	public DetailedResultStatus(int severity, String pluginId, String message, Throwable exception, T_Result r, T_Details details) 
	{
		super(severity, pluginId, message, exception, r);
		setDetails(details);
	}
	
	public DetailedResultStatus(int severity, String pluginId, String message, Throwable exception, T_Details details) 
	{
		super(severity, pluginId, message, exception);
		setDetails(details);
	}
	
	/**
	 * Message only: no exception, result or code reaches the superclass.
	 */
	public DetailedResultStatus(int severity, String pluginId, String message, T_Details details) 
	{
		super(severity, pluginId, message);
		setDetails(details);
	}
	
	public DetailedResultStatus(IStatus status, T_Result r,
			String id, T_Details details) 
	{
		super (status, r, id);
		setDetails(details);
	}

	public DetailedResultStatus(IStatus status, T_Details details)
	{
		super (status);
		setDetails(details);
	}

	/**
	 * Details stay null here, unlike the overload above that takes them.
	 */
	public DetailedResultStatus(IStatus status) 
	{
		super (status, null);
	}
}
