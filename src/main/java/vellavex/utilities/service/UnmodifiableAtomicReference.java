package vellavex.utilities.service;

import java.util.concurrent.atomic.AtomicReference;

/**
 * This class combines an {@link AtomicReference} with a service.
 *
 *
 * @param <T> the type of the service and the reference
 */
public class UnmodifiableAtomicReference<T>
{
	/**
	 * Only compareAndSet and getValue are exposed, so after construction the value can change only
	 * conditionally.
	 */
	private AtomicReference<T> _internalAtomicReference = new AtomicReference<> ();
	
	/**
	 * The initial value, which may be null, is set once here.
	 */
	public UnmodifiableAtomicReference(T service)
	{
		_internalAtomicReference.set(service);
	}
	
	/**
	 * Atomically sets the value to the given updated value
	 * if the current value {@code ==} the expected value.
	 * @param expect the expected value
	 * @param update the new value
	 * @return {@code true} if successful, {@code false} if the actual
	 * value was not equal to the expected value.
	 * 
	 * @see AtomicReference#compareAndSet(Object, Object)
	 */
	public final boolean compareAndSet(T expect, T update)
	{
		return _internalAtomicReference.compareAndSet(expect, update);
	}
	
	/**
	 * @return the internal value of the {@link AtomicReference}
	 * 
	 * @see AtomicReference#get()
	 */
	public T getValue()
	{
		return _internalAtomicReference.get();
	}
}
