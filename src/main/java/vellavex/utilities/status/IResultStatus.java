package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;

/**
 * 
 * The interface IResultStatus is used to (partially) replace the {@link IStatus}, for actions, that have to send back a result.
 * Furthermore, it adds the possibility to return additional data.
 * 
 * @param <T_Result>
 *            is used to define the type of the result
 */
public interface IResultStatus<T_Result> extends IHandleable, IStatus {

	/**
	 * Shared code value 100, visible to every implementation and caller without qualification.
	 */
	public final static int ABORT_CODE = 100;

	/**
	 * Gets the result.
	 * 
	 * @return the result
	 */
	T_Result getResult();

	/**
	 * Gets the additional data, defined by the action, that created the
	 * result.
	 * 
	 * @return the additional data
	 */
	Object getAdditionalData();

}
