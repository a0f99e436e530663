/*
 * Gets one OSGi service through the bundle that loaded a given class and releases it on close, so
 * it fits try-with-resources. The constructor stores the reference that close later ungets via the
 * same bundle's context.
 */
package vellavex.utilities.service;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleReference;
import org.osgi.framework.ServiceReference;

public class ServiceUse<T> implements AutoCloseable {

	private T service;

	private ServiceReference<T> _serviceReference;

	private Class<?> contextClass;

	public ServiceUse(final Class<?> contextClass, final Class<T> serviceClass) {

		this.contextClass = contextClass;

		// The cast needs contextClass to be loaded by an OSGi bundle class loader; otherwise a
		// ClassCastException is thrown.
		final BundleContext bundleContext = ((BundleReference) contextClass.getClassLoader()).getBundle()
				.getBundleContext();
		_serviceReference = bundleContext.getServiceReference(serviceClass);
		service = bundleContext.getService(_serviceReference);
	}

	/**
	 * Returns the service got in the constructor, so {@link #close()} gives back the only use.
	 */
	public T getService() {

		return service;
	}

	@Override
	public void close() throws Exception {
		final BundleContext bundleContext = ((BundleReference) contextClass.getClassLoader()).getBundle()
				.getBundleContext();
		bundleContext.ungetService(_serviceReference);
	}

}
