package com.elredor.generalStore.utilities;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;

/**
 * Implements the conventional singleton pattern. Use {@link GAdapterFactory#getInstance()} in order to access it.<br>
 * This is a "wrapper" around {@link IAdapterFactory}.
 *
 */
public class GAdapterFactory {

	/**
	 * Fixed instance
	 */
	private static GAdapterFactory instance;

	/**
	 * Maps an adaptable (the object the client wants to get a special adapter for) to the IAdapterFactory that creates instances for that class
	 */
	private Map<Class<?>, IAdapterFactory> adaptableToAdapterMap;

	/**
	 * Standard constructor
	 */
	private GAdapterFactory() {
		adaptableToAdapterMap = new HashMap<>();
	}

	/**
	 * @return The instance
	 */
	public static GAdapterFactory getInstance() {
		if (instance == null) {
			instance = new GAdapterFactory();
		}
		return instance;
	}

	/**
	 * Adds adaptable to adapter creator mapping
	 * @param p_adaptable Object for which one tries to get an adapter
	 * @param p_adapter Adapter creator determining the instance for p_adaptable
	 */
	public void addAdapter(final Class<?> p_adaptable, final IAdapterFactory p_adapter) {
		// A null class or factory is ignored, not registered and not reported.
		if ((p_adaptable == null) || (p_adapter == null)) {
			return;
		}

		// Registering a second factory of the same class keeps the first instance and is not an
		// error. A factory of a different class for an already mapped key throws.
		final IAdapterFactory adapterFactory = adaptableToAdapterMap.get(p_adaptable);
		if (adapterFactory == null) {
			adaptableToAdapterMap.put(p_adaptable, p_adapter);
		} else if (!adapterFactory.getClass().equals(p_adapter.getClass())) {
			throw new RuntimeException("There is already an adaptable for the adapter");
		}
	}

	/**
	 * Remove adaptable to adapter creator mapping
	 * @param p_adaptable Object for which one tries to get an adapter
	 * @return The removed adapter creator (previous value associated with p_adaptable, or null if there was no mapping for p_adaptable)
	 */
	public IAdapterFactory removeAdapter(final Class<?> p_adaptable) {
		if (p_adaptable == null) {
			return null;
		}
		// Returns null both for an unmapped key and for a null argument.
		return adaptableToAdapterMap.remove(p_adaptable);
	}

	/**
	 * Returns whether an adapter creator is registered for p_adaptable
	 * @param p_adaptable Object for which one tries to get an adapter
	 * @return Whether an adapter creator is registered for p_adaptable
	 */
	public boolean hasAdapter(final Class<?> p_adaptable) {
		if (p_adaptable == null) {
			return false;
		}
		return adaptableToAdapterMap.containsKey(p_adaptable);
	}

	/**
	 * Get adaption of p_adaptableObject, fulfilling the requirements of p_adapterType
	 * @param p_adaptableObject Object for which one tries to get an adapter
	 * @param p_adapterType Type expected for the result
	 * @return The adapted object, or null if p_adaptableObject does not fulfill the requirements of p_adapterType.
	 */
	public Object getAdapter(final Object p_adaptableObject, final Class<?> p_adapterType) {
		if (p_adapterType == null) {
			return null;
		}

		// Check first, if we have a registered adapter creator
		Object adapter = adaptableToAdapterMap.get(p_adapterType);
		// The map is keyed by the requested adapter type, so addAdapter's first argument acts as
		// that type here. When a factory is registered, its result is returned even if it is null,
		// with no fallback to the platform.
		if (adapter instanceof IAdapterFactory) {
			return ((IAdapterFactory)adapter).getAdapter(p_adaptableObject, p_adapterType);
		}

		// Only types without a registered factory are passed to the Eclipse adapter manager.
		if (adapter == null) {
			adapter = Platform.getAdapterManager().getAdapter(p_adaptableObject, p_adapterType);
		}

		return adapter;
	}
}
