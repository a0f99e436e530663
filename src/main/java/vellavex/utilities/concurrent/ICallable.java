/*
 * Narrows Callable so call declares only the chosen exception type, not Exception.
 */
package vellavex.utilities.concurrent;

import java.util.concurrent.Callable;

@FunctionalInterface
public interface ICallable<T_Result,T_CallException extends Exception> extends Callable<T_Result> {

	@Override
	public T_Result call() throws T_CallException;

}
