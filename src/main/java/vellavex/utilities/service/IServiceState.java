package vellavex.utilities.service;

import java.util.Collection;

/**
 * The services a consumer sees: the chosen single service and all matching ones.
 */
public interface IServiceState<T> {

	T getService();

	Collection<T> getServices();
}
