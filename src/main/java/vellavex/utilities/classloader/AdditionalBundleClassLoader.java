/*
 * Extends a JarClassLoader with a fallback to OSGi bundles. A class is first sought through the
 * JarClassLoader's own loading. Only if that fails is each registered bundle tried in insertion
 * order, and the first bundle that loads the class wins. Bundles can be added directly or looked
 * up by symbolic id through Platform. An id that cannot be found is logged as a warning and
 * skipped.
 */
package vellavex.utilities.classloader;

import vellavex.log.Log;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class AdditionalBundleClassLoader extends JarClassLoader implements IAdditionalBundleClassLoader {
	/**
	 * LinkedHashSet keeps the search order of insertion and ignores duplicate bundles.
	 */
	private Set<Bundle> _bundles = new LinkedHashSet<>();

	public AdditionalBundleClassLoader(ClassLoader parent, File... paths) {
		super(parent, paths);
	}

	public AdditionalBundleClassLoader(ClassLoader parent, String... pathNames) {
		super(parent, pathNames);
	}

	public AdditionalBundleClassLoader(ClassLoader parent, URL... urls) {
		super(parent, urls);
	}

	public AdditionalBundleClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		Class<?> loadClass = null;
		try {
			// Only ClassNotFoundException is swallowed, so any other loading error still
			// propagates.
			loadClass = super.loadClass(name, true);
		} catch (ClassNotFoundException e) {
		}
		if (loadClass != null)
			return loadClass;
		// If bundles A and B are added in that order and both provide the class, A's copy is
		// returned.
		for (Bundle bundle : _bundles) {
			try {
				return bundle.loadClass(name);
			} catch (ClassNotFoundException e) {
			}
		}
		throw new ClassNotFoundException(name);
	}

	@Override
	public void addBundle(Bundle bundle) {
		_bundles.add(bundle);
	}

	public void addBundleId(String bundleId) {
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			Log.warning("Could not add bundleId {0} to plugin classpath. May it has been deinstalled by license.",
					bundleId);
		} else {
			_bundles.add(bundle);
		}
	}

	@Override
	public void addAllBundleIds(Collection<String> bundleIds) {
		for (String bundleId : bundleIds) {
			addBundleId(bundleId);
		}
	}

	public void removeBundleId(String bundleId) {
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			Log.warning("Could not add bundleId {0} to plugin classpath. May it has been deinstalled by license.",
					bundleId);
		} else {
			// An id whose bundle is not in the set leaves it unchanged.
			_bundles.remove(bundle);
		}
	}

	public void removeAllBundleIds(Collection<String> bundleIds) {
		for (String bundleId : bundleIds) {
			removeBundleId(bundleId);
		}
	}

	public Set<Bundle> getBundles() {
		// The internal set itself is returned, so changes made by the caller alter which bundles
		// are searched.
		return _bundles;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(super.toString());
		for (Bundle b : _bundles) {
			// Appends one line per bundle after the base description.
			result.append('[').append(b.getSymbolicName()).append(':').append(b.getVersion()).append("(id=").append(b.getBundleId()).append(")]").append("\n");
		}
		return result.toString();
	}
}
