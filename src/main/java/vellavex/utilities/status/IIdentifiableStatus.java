/*
 * Extends the Eclipse IStatus contract with a string identifier accessor.
 */
package vellavex.utilities.status;

import org.eclipse.core.runtime.IStatus;

public interface IIdentifiableStatus extends IStatus {
	
	public String getId();
}
