package vellavex.utilities.environment;

import vellavex.log.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;

/**
 * The provided information resembles the state the environment has at this
 * point.
 * 
 * This class provydes static helper methods.
 *
 */
public final class EnvironmentInfo {

	public static final String PLUGIN_ID_VELLAVEX_CORE = "vellavex.m2mtransformator";
	public static final String PLUGIN_ID_VELLAVEX_MODELBRIDGE = "vellavex.modelbridge";

	/**
	 * Extend the given class path by the code bases of the given plug in and
	 * its required bundles.
	 *
	 * @param classPath the class path to be extended, may be null
	 * @param plugInID     the plugIN to be handled.
	 * @return a <strong>new</strong> class path including the ones of the given
	 *         plug in
	 */
	public static String extendClasspathByPlugIn(String classPath, String plugInID) {

		// Throws IllegalArgumentException when plugInID names no installed bundle. Required
		// bundles under org.eclipse. are left out.
		List<IPath> bundleCodeBase = BundleUtil.getBundleCodeBase(plugInID, /* includeRequiredBundles */ true,
				/* ignoreEclipseBundles */ true);

		// A null classPath starts from the first code base, and if there is no code base either,
		// null is returned. On Unix, "/x/a.jar" plus /p/b.jar and /p/c/ gives
		// "/x/a.jar:/p/b.jar:/p/c".
		String newClassPath = classPath;

		for (IPath path : bundleCodeBase) {

			if (newClassPath == null) {
				newClassPath = path.toFile().getAbsolutePath();
			} else {
				newClassPath += File.pathSeparator + path.toFile().getAbsolutePath();
			}
		}

		return newClassPath;

	}

	/**
	 * Constructor.
	 */
	private EnvironmentInfo() {
	}

	/**
	 * Returns the code base of a given class, i.e. the jar file or the directory
	 * (ending with a slash) containing the class, resolved via the Eclipse
	 * {@link FileLocator}.
	 * 
	 * @param cls The object for which the code base should be determined.
	 * @return the code base of the class, or null if it cannot be resolved
	 */
	public static String getCodeBase(Class<?> cls) {

		// "a.b.C" becomes "a/b/C.class", the resource name the class loader expects.
		String clsName = cls.getName().replace('.', '/') + ".class";
		URL resource = cls.getClassLoader().getResource(clsName);
		if (null == resource) {
			Log.errorMessage("class loader cannot get resource for ''{0}''.", cls.getName());
			return null;
		}
		try {
			URL resolve = FileLocator.resolve(resource);
			String fileName = resolve.getPath();
			// For a jar the resolved path is "file:/p/b.jar!/a/b/C.class". The replacements reduce
			// it to "/p/b.jar/", which File normalizes to "/p/b.jar".
			fileName = fileName.replace(clsName, "");

			// need to be handled forJars, extracted from the resolution status,
			// the protocols have to be different
			fileName = fileName.replace("file:", "");
			fileName = fileName.replace("!", "");
			File file = new File(fileName);
			if (file.isFile()) {
				return file.getAbsolutePath();
			}
			// Directories get a trailing '/' back, since File drops it. A path that does not exist
			// is treated like a directory.
			return file.getAbsolutePath() + "/";
		} catch (IOException e) {
			Log.logException("Cannot resolve code base for ''{0}''", e, cls.getName());
		}
		return null;
	}

}
