package vellavex.utilities.environment;

import vellavex.log.Log;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * Provides some useful tools to get information about bundles.
 */
public class BundleUtil {

	/**
	 * Internal interface to collect required bundles.
	 *
	 */
	@FunctionalInterface
	interface IBundleCollector {
		/**
		 * Collect a required bundle
		 * 
		 * @param splitString an array of strings with the details of the required bundle specification. The values are
		 *     specified in the 'Require-Bundle' entries of the plugin definition. The bundle name is always a the first entry followed
		 *     by further entries denoting their attributes , i.e. (
		 *     <ul>
		 *     <li><b>Export</b>, <b>ReExport</b>,</li>
		 *     <li><b>Bundle-Version</b>,</li>
		 *         <li><b>VisibilityDirective</b>,</li>
		 *         <li><b>ResolutionDirective</b>, <b>useIfOptionalIfAvail</b>, and <b>useIfOptional</b>,</li>
		 *         <li><b>AttributeDirectives</b>,</li>
		 *         </ul>
		 * )
		 */
		void collect(String[] splitString);
	}

   	/**
   	 * Matched as a substring of each ';' segment, so an entry carrying the OSGi directive
   	 * visibility:=reexport counts as re-exported.
   	 */
   	private static final String RE_EXPORT_MARKER = "reexport";
	/**
	 * Both names are compared with the root entry paths of an unpacked bundle, where folder paths
	 * end with '/', hence "bin/" rather than "bin".
	 */
	private static final String BIN_JAR = "bin.jar";
	private static final String BIN_FOLDER = "bin/";

	/**
	 * Returns a list of identified codeBases (please see formal documentation of {@link #getBundleCodeBase(String, String, boolean, boolean)})
	 * for a given bundle,  and, optionally, its required bundles.
	 * 
	 * @param bundleId  bundle ID of bundle for which the class path should be calculated
	 * @param includeRequiredBundles  should the required bundles be included
	 * @param ignoreEclipseBundles  only if that is true, org.eclipse bundle will be ignored
	 * @return all class paths of the considered bundles
	 */
	public static List<IPath> getBundleCodeBase(String bundleId,
			boolean includeRequiredBundles, boolean ignoreEclipseBundles) {
		return getBundleCodeBase(bundleId, null, includeRequiredBundles, ignoreEclipseBundles);
	}

	/**
	 * <p>
	 * Returns the identified codeBases for a given bundle, either identified by using the given bundleClass (if parameter is not null) or
	 * by returning the list of jar-paths of the bundle. Optionally, other required bundles of the given bundle may be added.
	 * </p>
	 * 
	 * @param theBundleName Bundle symbolic name for which the class path should be calculated
	 * @param theClassFullyQuqlifiedName  the fully qualified class name, from which the class path should be calculated; may be null
	 * @param includeRequiredBundles  should the class paths of the required bundles be included, also
	 * @param ignoreEclipseBundles  only if that is true, org.eclipse bundle will be ignored
	 * @return the codeBases of the considered bundles
	 */
	public static List<IPath> getBundleCodeBase(String theBundleName,  String theClassFullyQuqlifiedName,
			boolean includeRequiredBundles, boolean ignoreEclipseBundles) {
		// Paths are added in bundle order: the main bundle first, then its required bundles in the
		// order getRequiredBundles lists them.
		ArrayList<IPath >codeBasePaths = new ArrayList<IPath>();

		Bundle mainBundle = Platform.getBundle(theBundleName);

		// An uninstalled or misspelled bundle name is logged and then rejected, so callers get an
		// IllegalArgumentException, never an empty list.
		if (null == mainBundle ) {

			Log.errorMessage("bundle ID not found: {0}", new Object[] {theBundleName});
			throw new IllegalArgumentException("Unknown Bundle ID '" + theBundleName + "'");

		}

		List<Bundle> bundlesToConsider = new ArrayList<>();
		bundlesToConsider.add(mainBundle);
		
		if (includeRequiredBundles) {
			bundlesToConsider.addAll(getRequiredBundles(mainBundle, ignoreEclipseBundles));			
		}
		
		for (Bundle bundle : bundlesToConsider) {
			
			// The class is loaded through the bundle's class loader, so it may also be found
			// through that bundle's wiring. The first bundle that sees it ends the whole call with
			// a one-element list.
			if (theClassFullyQuqlifiedName != null) {
				try {
					Class<?> loadClass = bundle.loadClass(theClassFullyQuqlifiedName);
					String bundleAbsoluteClasspath = EnvironmentInfo.getCodeBase(loadClass);
					codeBasePaths.add(new Path(bundleAbsoluteClasspath));
					return codeBasePaths;
				} catch (ClassNotFoundException e) {
					// only log, but continue by taking the root folder of the bundle
					Log.logException("Could not load class {0} of bundle {1}", e, theClassFullyQuqlifiedName, bundle.getSymbolicName());
				}
				
			}
			
			// get absolute bundle root base path.
			URL bundleRootBase = bundle.getEntry("/");
			try {
				// Turns the bundle entry URL into a file: URL for an unpacked bundle, or a jar:
				// URL for a packed one.
				bundleRootBase = FileLocator.resolve(bundleRootBase);

				String protocol = bundleRootBase.getProtocol();

				if (protocol.equals("jar")) {
					// url has the form jar:file:/path/to/bundle.jar!/
					String filePath = getJarPathFromURL(bundleRootBase);
					codeBasePaths.add(new Path(filePath));
				} else {
					// get enumeration of contents

					Enumeration<String> rootEntries = bundle.getEntryPaths("/");

					// Only the first of bin.jar or bin/ in enumeration order is used. The root
					// folder is the fallback.
					boolean entryAdded = false;
					// iterate the content and identify bundle paths
					while (rootEntries.hasMoreElements()) {
						String rootEntry = rootEntries.nextElement();

						if (rootEntry.equals(BIN_JAR)) {
							// For a file: URL the path ends with '/', so "/plugins/x/" + "bin.jar"
							// gives "/plugins/x/bin.jar".
							codeBasePaths.add(new Path(bundleRootBase.getPath() + BIN_JAR));
							entryAdded = true;
							break;
						}
						if (rootEntry.equals(BIN_FOLDER)) {
							codeBasePaths.add(new Path(bundleRootBase.getPath() + BIN_FOLDER));
							entryAdded = true;
							break;
						}
					}
					// if neither bin folder nor bin jar found, add root folder
					if (!entryAdded) {
						codeBasePaths.add(new Path(bundleRootBase.getPath()));
					}

				}

			} catch (IOException e) {
				// A bundle whose root cannot be resolved contributes no path, but the remaining
				// bundles are still processed.
				Log.logException("Could not resolve bundle root", e);
			}
		}

		return codeBasePaths;
	}

	/**
	 * Only called for jar: URLs, so the cast holds. "jar:file:/p/b.jar!/" yields "/p/b.jar".
	 */
	private static String getJarPathFromURL(URL bundleRootBase) throws IOException {
		JarURLConnection connection = (JarURLConnection) bundleRootBase.openConnection();
		URL jarFileURL = connection.getJarFileURL();
		return jarFileURL.getFile();
	}

	/**
	 * <p>
	 * Calculate required plug-IDs for a given bundle. The associated bundles are identified by collecting the bundles as required by the given
	 * bundle. If considered bundle has the reexport flag, the associated bundles are also required by the
	 * given bundle.
	 * </p>
	 * 
	 * <p>
	 * Following definitions in 'require-bundle' will be considered: ()
	 * <ul>
	 * <li><b>bundleName</b> (url of bundle),</li>
	 * <li><b>Bundle-Version</b>,</li>
	 *     <li><b>VisibilityDirective</b>,</li>
	 *     <li><b>ResolutionDirective</b>,</li>
	 *     <li><b>AttributeDirectives</b>,</li>
	 *     </ul>
	 * )
	 * 
	 * 
	 * @param mainBundle bundle for which the required bundles should be calculated
	 * @param ignoreEclipseBundles should eclipse Bundles be ignored
	 * @return a list of associated bundles
	 */
	public static List<Bundle> getRequiredBundles(Bundle mainBundle, boolean ignoreEclipseBundles) {
		// Each directly required bundle is followed by the bundles it re-exports, one level deep,
		// and a bundle may appear more than once. The org.eclipse filter is checked only for the
		// direct entries.
		ArrayList<Bundle> requiredBundleIds = new ArrayList<Bundle>();

		traverseRequiredBundles(mainBundle,  (String[] theSplit) -> {						
				// first entry in split is the bundle id
				if (theSplit.length == 0)
					return;
				
				String bundleId = theSplit[0];

				if (bundleId != null) {

					if(skipBundle(ignoreEclipseBundles, bundleId)) {
						return;
					}

					// Entries naming a bundle that is not installed are dropped silently.
					Bundle bundle = Platform.getBundle(bundleId);

					if (bundle != null) {
						// Collect required bundle.
						requiredBundleIds.add(bundle);
						
						// get all bundles required initially by our main bundle, and then pick the ones, 
						// which have to be re-exported, i.e. are bundles specifically required by the 
						// published bundle
						requiredBundleIds.addAll(calculateReExportsOfBundle(bundle));
					}
				}

			}
		);

		return requiredBundleIds;
	}

	/**
	 * @param ignoreEclipseBundles
	 * @param bundleId
	 * @return true if bundle is eclipse bundle and to be ignored
	 */
	private static boolean skipBundle(boolean ignoreEclipseBundles, String bundleId) {
		// Because of the trailing dot, "org.eclipse.core.runtime" is skipped, while a bundle named
		// "org.eclipsex" or exactly "org.eclipse" is kept.
		if (ignoreEclipseBundles && bundleId
				.startsWith("org.eclipse.")) {
			return true;
		}
		return false;
	}
	

	/**
	 * @param bundleWithPotentialReexports that bundle is checked for required bundles. Bundles marked as "export" (or rather
	 *     reexport) will be added to the returned list.
	 * @return list of bundles - from all bundle provided be one bundle - which are marked as 're-export' parts
	 */
	private static List<Bundle> calculateReExportsOfBundle(Bundle bundleWithPotentialReexports) {
		// Re-exports of the re-exported bundles are not followed.
		List<Bundle> result = new ArrayList<Bundle>();
		traverseRequiredBundles(bundleWithPotentialReexports, (String[] theSplit) -> {
				if (theSplit.length > 0 ) {

					if (isReexport(theSplit)) {
						Bundle bundle = Platform.getBundle(theSplit[0]);

						if (bundle != null) {
							result.add(bundle);
						}
					}

				}
			}
		);
		return result;
	}


	/**
	 * Helper method to cycle through all entries required by a given bundle and calling handler for each entry
	 * 
	 * @param mainBundle the considered bundle
	 * @param handler the handler
	 */
	private static void traverseRequiredBundles(Bundle mainBundle, IBundleCollector handler) {
		Dictionary<String, String> headers = mainBundle.getHeaders();
		// A bundle without a Require-Bundle header yields no handler calls at all.
		String requiredBundlesString = headers.get(Constants.REQUIRE_BUNDLE);

		if (null == requiredBundlesString)
			return;

		// The handler gets one call per comma-separated entry, already split on ';'. For example,
		// "x.y;visibility:=reexport" arrives as ["x.y", "visibility:=reexport"]. Only commas outside
		// quotes separate entries, so a version range such as "[1.0,2.0)" stays in its entry.
		String[] reqBundles = requiredBundlesString.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

		for (String reqBundleString : reqBundles) {

			// split
			String[] splitString = reqBundleString.trim().split(";");

			handler.collect(splitString);
		}
	}

	/**
	 * Checks whether a split entry is marked as re-export bundle, see OSGI for details.
	 * 
	 * @param split a split entry equal to one entry provided by the bundle as marked as reexported.
	 * @return true, if given split entry is marked as re-export bundle.
	 */
	private static boolean isReexport(String[] split) {
		for (String aString : split) {
			if (null != aString) {
				if (aString.contains(RE_EXPORT_MARKER)) {
					return true;
				}
			}
		}
		return false;
	}

}
