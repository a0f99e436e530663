/*
 * Lets an object expose one Eclipse IStatus through getStatus.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;

public interface IStatusProvider
{
	public IStatus getStatus();
}
