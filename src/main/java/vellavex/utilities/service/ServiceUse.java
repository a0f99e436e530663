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

		// contextClass must be loaded by an OSGi bundle class loader, or this cast throws
		// ClassCastException.
		final BundleContext bundleContext = ((BundleReference) contextClass.getClassLoader()).getBundle()
				.getBundleContext();
		_serviceReference = bundleContext.getServiceReference(serviceClass);
		service = bundleContext.getService(_serviceReference);
	}

	/**
	 * Asks the framework again on each call instead of returning the field set in the constructor.
	 */
	public T getService() {

		final BundleContext bundleContext = ((BundleReference) contextClass.getClassLoader()).getBundle()
				.getBundleContext();
		return bundleContext.getService(_serviceReference);
	}

	@Override
	public void close() throws Exception {
		final BundleContext bundleContext = ((BundleReference) contextClass.getClassLoader()).getBundle()
				.getBundleContext();
		// Releases the reference looked up in the constructor.
		bundleContext.ungetService(_serviceReference);
	}

}
