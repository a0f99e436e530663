/*
 * Adds a generic details value to MultiResultStatus, mirroring DetailedResultStatus for statuses
 * that hold children. Each constructor forwards the other fields to the superclass and then stores
 * the details.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;


@SuppressWarnings("restriction")
public class MultiDetailedResultStatus<T_Result, T_Details> extends MultiResultStatus<T_Result> implements IDetailedResultStatus<T_Details> 
{
	/**
	 * Every constructor here takes a details argument, so this is always assigned, possibly to
	 * null.
	 */
	private T_Details _details;

	@Override
	public T_Details getDetails() 
	{
		return _details;
	}

	protected void setDetails(T_Details details) 
	{
		_details = details;
	}

	public MultiDetailedResultStatus(String pluginId, int code, IStatus[] newChildren,
			String message, Throwable exception, T_Result r, T_Details details) 
	{
		super(pluginId, code, newChildren, message, exception, r);
		this.setDetails(details);
	}

	public MultiDetailedResultStatus(String pluginId, int code, IStatus[] newChildren,
			String message, Throwable exception, T_Details details) 
	{
		super(pluginId, code, newChildren, message, exception);
		this.setDetails(details);
	}
	
	/**
	 * Same as the previous constructor plus an id forwarded to the superclass; the id is the last
	 * parameter.
	 */
	public MultiDetailedResultStatus(String pluginId, int code, IStatus[] newChildren,
			String message, Throwable exception, T_Details details, String id) 
	{
		super(pluginId, code, newChildren, message, exception, id);
		this.setDetails(details);
	}

	public MultiDetailedResultStatus(String pluginId, int code,
			String message, Throwable exception, T_Result r, T_Details details)
	{
		super(pluginId, code, message, exception, r);
		this.setDetails(details);
	}

	public MultiDetailedResultStatus(String pluginId, int code, String message, Throwable exception, T_Details details)
	{
		super(pluginId, code, message, exception);
		this.setDetails(details);
	}
}
