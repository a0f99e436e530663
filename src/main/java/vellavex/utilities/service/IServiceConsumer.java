package vellavex.utilities.service;

/**
 * A consumer of services tracked by a {@link ServiceProvider}, which hands it its state.
 */
public interface IServiceConsumer<T> {

	void setServiceState(IServiceState<T> serviceState);
}
