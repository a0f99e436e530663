/*
 * Holds the services matching one filter, or every service when the filter is null, both as a set
 * and as one chosen single service. It also counts how many consumers share it.
 */
package vellavex.utilities.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import org.osgi.framework.Filter;

public class ServiceState<T> implements IServiceState<T>
{
	private final Filter _filter;
	
	/**
	 * Guarded by its own monitor; readers get copies from getMultiServices.
	 */
	private Collection<T> _multiServices = new HashSet<T> ();
	
	/**
	 * Replaced rather than mutated by setSingleService and clear; getService reads whichever
	 * object is current.
	 */
	private UnmodifiableAtomicReference<T> _unmodifiableAtomicReference = new UnmodifiableAtomicReference<> (null);
	
	private int _references = 0;
	
	public ServiceState(Filter filter)
	{
		_filter = filter;
	}
	
	public Filter getFilter()
	{
		return _filter;
	}

	public void addMultiService(T service)
	{
		synchronized (_multiServices)
		{
			_multiServices.add(service);
		}
	}

	public void removeMultiService(T service)
	{
		synchronized (_multiServices)
		{
			_multiServices.remove(service);
		}
	}

	public void setSingleService(T service) 
	{
		_unmodifiableAtomicReference = new UnmodifiableAtomicReference<> (service);
	}
	public UnmodifiableAtomicReference<T> getSingleService()
	{
		return _unmodifiableAtomicReference;
	}
	
	/**
	 * Read-only copy of the set, taken under its lock, so it can be iterated while services come
	 * and go.
	 */
	public Collection<T> getMultiServices()
	{
		synchronized (_multiServices)
		{
			return Collections.unmodifiableCollection(new ArrayList<T> (_multiServices));
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj != null && this.getClass().equals(obj.getClass()))
		{
			// Equality depends only on the filter, not on the held services or the reference
			// count.
			return Objects.equals(this._filter, ((ServiceState<?>) obj).getFilter());
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		if (_filter != null)
		{
			return _filter.hashCode();
		}
		
		return super.hashCode();
	}

	public void addReference()
	{
		_references++;
	}
	
	public boolean removeReference()
	{
		// Pre-decrement: with two consumers the count goes from 2 to 1 (false), then from 1 to 0
		// (true), and only that last call empties the state.
		boolean lasteReferenceRemoved = --_references == 0;
		
		if (lasteReferenceRemoved)
		{
			clear();
		}
		
		return lasteReferenceRemoved;
	}

	private void clear()
	{
		_multiServices.clear();
		_unmodifiableAtomicReference = new UnmodifiableAtomicReference<> (null);
	}

	@Override
	public Collection<T> getServices()
	{
		return getMultiServices();
	}

	@Override
	public T getService()
	{
		return _unmodifiableAtomicReference.getValue();
	}
}
