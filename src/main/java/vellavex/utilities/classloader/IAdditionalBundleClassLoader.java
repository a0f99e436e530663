package vellavex.utilities.classloader;

import java.util.Collection;

import org.osgi.framework.Bundle;

/**
 * <p>
 * Class loader API to support loading class files from additional OSGi bundles.
 * </p>
 */
public interface IAdditionalBundleClassLoader {
	/**
	 * Added bundles are consulted when a class cannot be found otherwise.
	 */
	void addBundle(Bundle bundle);

	/**
	 * Resolving ids to bundles is left to the implementation.
	 */
	void addAllBundleIds(Collection<String> bundleIds);

}
