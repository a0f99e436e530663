package vellavex.utilities;

import vellavex.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This is a utility class to determine classpaths of plugins. With this
 * functionality Java-applications can be started with both plugins and
 * libraries in their proper classpath using the <code>-cp</code>-switch.
 */
public class PluginClassPathFinder {

  /**
   * Gets the classpath entries of the provided plugin.
   * 
   * @param pluginID
   *          for which the classpath is looked up
   * @return array containing the classpath entries
   */
  private static String[] getBundleClasspathAsArray(String pluginID) {
    // returns the Path to this bundle
    String bundlePath = getBundleClasspath(pluginID);
    // An empty classpath splits into one empty entry, not zero entries.
    return bundlePath.split(File.pathSeparator);
  }

  /**
   * Gets a classpath (properly seperated by ':' on linux and ';' on windows)
   * for the provided plugin.
   * 
   * @param pluginID
   *          for which the classpath is looked up
   * @return String containing the classpath
   */
  public static String getBundleClasspath(String pluginID) {
    String pluginBundleClassPath = "";
    // get the Bundle-System,
    // which builds the connection between the running Eclipse and
    // its plugins (including this one)
    // and save all the paths to the plugins (includes this one too)
    Bundle pluginBundle = Platform.getBundle(pluginID);
    // An unknown plugin ID yields an empty string.
    if (pluginBundle != null) {
      // get the content of the MANIFEST.MF-file
      Dictionary<String, String> dic = pluginBundle.getHeaders();
      // the entry with the key "Bundle-ClassPath" shows the paths of the needed
      // libs to execute the codes
      pluginBundleClassPath = dic.get("Bundle-ClassPath");
      // The manifest separates entries with commas. For example, ".,lib/a.jar" becomes
      // ".:lib/a.jar" on Linux.
      if (pluginBundleClassPath != null) {
        // replace all ',' with File.pathSeparatorChar
        pluginBundleClassPath = pluginBundleClassPath.replace(',', File.pathSeparatorChar);
      } else {
        // The given plugin has no classpath
        pluginBundleClassPath = "";
      }
    }
    return pluginBundleClassPath;
  }

  /**
   * Prefixes each Bundle-ClassPath entry with the bundle's install location. A null ID, or a bundle
   * without install location, gives "".
   * For example, base "/p/b" with ".,lib/x.jar" gives "/p/b:/p/b/lib/x.jar".
   */
  public static String getBundleAbsoluteClasspath(String pluginID) {
    String[] coreClassPath;
    String retVal = "";
    StringBuilder classPath = new StringBuilder();
    if (pluginID != null) {
      coreClassPath = getBundleClasspathAsArray(pluginID);
      String pluginBaseDir = getBundleInstallLocation(pluginID);
      if (pluginBaseDir == null) {
        return retVal;
      }
      String classPathToAdd;
      String fullPath;
      for (int i = 0; i < coreClassPath.length; i++) {
        classPathToAdd = coreClassPath[i];
        // When the bundle itself is a jar file, every entry becomes the jar's own path.
        if (".".equals(classPathToAdd) || pluginBaseDir.endsWith(".jar")) {
          // the base location itself is the classpath entry
          classPathToAdd = "";
        } else {
          classPathToAdd = File.separatorChar + classPathToAdd;
        }
        fullPath = pluginBaseDir + classPathToAdd;
        // The separator goes only between entries, never before the first one.
        if (i != 0) {
          classPath.append(File.pathSeparator);
        }
        classPath.append(fullPath);
      }
      retVal = classPath.toString();
    }
    return retVal;
  }

  /** Null when the bundle is not installed or its file cannot be located. */
  public static String getBundleInstallLocation(String bundleID) {
    File f = getBundleInstallLocationFile(bundleID);
    return f != null ? f.getAbsolutePath() : null;
  }

  /**
   * @param bundleID
   *          ID of the bundle
   * @return Location of the bundle on the File system.
   */
  private static File getBundleInstallLocationFile(String bundleID) {
    File result = null;
    if (bundleID != null) {
      Bundle bundle = Platform.getBundle(bundleID);
      if (bundle != null) {
        try {
          result = FileLocator.getBundleFile(bundle);
        } catch (IOException e) {
          Log.logException(e.getLocalizedMessage(), e);
          result = null;
        }
      }
    }
    return result;
  }
  
}
