package vellavex.utilities.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 
 * Interface for dispatching callables.
 * <p>
 * This interface is used in an OSGi context. If several bundles provide an
 * implementation for the same interface, the instance which has a higher rank
 * number will be used. If there are equal ranking numbers for two
 * {@link IGenericCallableDispatcher} instances then the instance will be
 * returned, which was registered at first.
 */
public interface IGenericCallableDispatcher {

	/**
	 * Name of this service. Use it as string for service lookup in an OSGi context,
	 * like ServiceRegistration.
	 */
	public static final String SERVICE_NAME = IGenericCallableDispatcher.class.getCanonicalName();

	/**
	 * Method used in OSGi Context to dispatch a callable using some executer
	 * service and thread pool.
	 * 
	 * @param callable
	 */
	<T_Result> Future<T_Result> dispatch(Callable<T_Result> callable);

}
