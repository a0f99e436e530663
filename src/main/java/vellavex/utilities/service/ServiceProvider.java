/*
 * Keeps registered services with their properties and hands each consumer a ServiceState. That
 * state is either one shared unfiltered state or a per-LDAP-filter state built from the consumer's
 * ServiceConsumerFilter property. addService and removeService push every change into each
 * existing state whose filter matches the service's properties. A newly filtered consumer's state
 * is filled from the stored services. All public methods synchronize on the provider, so states
 * and reference counts change under one lock.
 */
package vellavex.utilities.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

public class ServiceProvider<T>
{
	/**
	 * Service to its registration properties; kept so that later filters, and refills after a
	 * removal, can be matched against them.
	 */
	private Map<T, Map<String, ?>> _services = new HashMap<>();
	
	/**
	 * Keyed by Filter, so consumers with equal filters share one state and one reference count.
	 */
	private Map<Filter, ServiceState<T>> _serviceStates = new HashMap<>();
	private ServiceState<T> _unfilteredServiceState = new ServiceState<> (null);
	
	public final synchronized void addService(T service, Map<String, ?> props)
	{
		for (ServiceState<T> serviceState : _serviceStates.values())
		{
			if (serviceState.getFilter().matches(props))
			{
				serviceState.addMultiService(service);
				serviceState.setSingleService(service);
			}
		}
		
		_unfilteredServiceState.addMultiService(service);
		_unfilteredServiceState.setSingleService(service);
		
		_services.put(service, props);
	}

	public final synchronized void removeService(T service)
	{
		// Removed before the refill loop below, so the departing service cannot be chosen again.
		_services.remove(service);
		
		_unfilteredServiceState.removeMultiService(service);
		_unfilteredServiceState.getSingleService().compareAndSet(service, null);
		
		for (ServiceState<T> serviceState : _serviceStates.values())
		{
			serviceState.removeMultiService(service);
			serviceState.getSingleService().compareAndSet(service, null);
		}
		
		// pick a remaining service as the new single service where none is set
		for (Entry<T, Map<String, ?>> entry : _services.entrySet())
		{
			// Only states whose single service was just cleared still hold null, so compareAndSet
			// fills those and leaves the rest. The first fitting entry in HashMap iteration order
			// wins, so which remaining service is picked is not fixed.
			_unfilteredServiceState.getSingleService().compareAndSet(null, entry.getKey());
			
			for (ServiceState<T> serviceState : _serviceStates.values())
			{
				if (serviceState.getFilter().matches(entry.getValue()))
				{
					serviceState.getSingleService().compareAndSet(null, entry.getKey());
				}
			}
		}
	}

	public final synchronized void addServiceConsumer(IServiceConsumer<T> consumer, Map<String, ?> props)
	{
		// A missing key or any non-String value selects the shared unfiltered state.
		final Object filterString = props.get("ServiceConsumerFilter");
		
		if (filterString instanceof String)
		{
			addServiceConsumerWithFilter(consumer, (String) filterString);
		}
		else
		{
			addServiceConsumerWithoutFilter(consumer);
		}
	}
	private void addServiceConsumerWithFilter(IServiceConsumer<T> consumer, String filterString)
	{
		try
		{
			final Filter filter = FrameworkUtil.createFilter(filterString);
			final ServiceState<T> state = _serviceStates.computeIfAbsent(filter, ServiceState::new);
			
			state.addReference();
			// Runs even when the state already existed: the set ignores duplicates, and
			// compareAndSet only fills an empty single service.
			for (Entry<T, Map<String, ?>> service : _services.entrySet())
			{
				if (filter.matches(service.getValue()))
				{
					state.addMultiService(service.getKey());
					state.getSingleService().compareAndSet(null, service.getKey());
				}
			}
			consumer.setServiceState(state);
		}
		catch (InvalidSyntaxException e)
		{
			throw new IllegalArgumentException("The filter expression does not match the required LDAP-filter syntax!", e);
		}
	}
	private void addServiceConsumerWithoutFilter(IServiceConsumer<T> consumer)
	{
		consumer.setServiceState(_unfilteredServiceState);
	}
	
	public final synchronized void removeServiceConsumer(IServiceConsumer<T> consumer, Map<String, ?> props)
	{
		final Object filterString = props.get("ServiceConsumerFilter");
		
		if (filterString instanceof String)
		{
			try
			{
				final Filter filter = FrameworkUtil.createFilter((String) filterString);
				final ServiceState<T> serviceState = _serviceStates.get(filter);
				
				// The state is dropped once its last consumer leaves; removeReference has already
				// emptied it.
				if (serviceState.removeReference())
				{
					_serviceStates.remove(filter);
				}
			}
			catch (InvalidSyntaxException e)
			{
				throw new IllegalArgumentException("The filter expression does not match the required LDAP-filter syntax!", e);
			}
		}
		else
		{
			consumer.setServiceState(null);
		}
	}
}
