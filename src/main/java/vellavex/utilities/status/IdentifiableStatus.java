/*
 * Wraps an existing IStatus and adds a string id. Every IStatus method forwards to the wrapped
 * status, so only getId and toString differ. The two convenience constructors first build an
 * Eclipse Status and hand it to the wrapping constructor.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;


@SuppressWarnings("restriction")
public class IdentifiableStatus implements IIdentifiableStatus, IStatus
{
	private final String _id;
	/**
	 * Never replaced after construction; children, code, message, severity and exception all come
	 * from it.
	 */
	private final IStatus _containedStatus;

	/**
	 * Passes a code into the built Status; the overload below omits it.
	 */
	public IdentifiableStatus(String id, int severity, String pluginId, int code, String msg, Throwable e)
	{
		this (id, new Status (severity, pluginId, code, msg, e));
	}
	
	public IdentifiableStatus(String id, int severity, String pluginId, String msg, Throwable e)
	{
		this (id, new Status (severity, pluginId, msg, e));
	}
	
	public IdentifiableStatus(String id, IStatus status)
	{
		this._containedStatus = status;
		this._id = id;
	}

	@Override
	public String getId()
	{
		return _id;
	}

	@Override
	public IStatus[] getChildren()
	{
		return _containedStatus.getChildren();
	}

	@Override
	public int getCode()
	{
		return _containedStatus.getCode();
	}

	@Override
	public Throwable getException()
	{
		return _containedStatus.getException();
	}

	@Override
	public String getMessage()
	{
		return _containedStatus.getMessage();
	}

	@Override
	public String getPlugin()
	{
		return _containedStatus.getPlugin();
	}

	@Override
	public int getSeverity()
	{
		return _containedStatus.getSeverity();
	}

	@Override
	public boolean isMultiStatus()
	{
		// Reports true for a wrapped MultiStatus, but the wrapper is not itself a MultiStatus.
		// Code that tests with instanceof MultiStatus therefore does not descend into its children.
		return _containedStatus.isMultiStatus();
	}

	@Override
	public boolean isOK()
	{
		return _containedStatus.isOK();
	}

	@Override
	public boolean matches(int severityMask)
	{
		// Matching is delegated, so the wrapper matches a severity mask exactly as the wrapped
		// status does.
		return _containedStatus.matches(severityMask);
	}

	@Override
	public String toString()
	{
		// Prints the id followed by the wrapped status's own toString.
		return new StringBuilder().append("IdentifiableStatus [_id=").append(_id).append(", _containedStatus=")
				.append(_containedStatus).append("]").toString();
	}
}
