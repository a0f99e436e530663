/*
 * Declares work that returns a result while reporting to a progress monitor.
 */
package vellavex.utilities.concurrent;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IExecuteWithProgress<T> {
	T execute(IProgressMonitor monitor);
}
