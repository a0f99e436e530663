/*
 * A class loader that keeps .jar files in a list of its own and reads classes and resources from
 * them, opening each jar afresh on every lookup and closing it afterwards, while directories and
 * non-file URLs go to the URLClassLoader search path. findClass and findResource try the listed
 * jars in order before falling back to the superclass. A resource found in a jar is returned as a
 * "jar-noncached" URL, whose handler the static initializer registers as an OSGi service; opening
 * such a URL copies the entry into memory and closes the jar. preLoadAll defines the classes of
 * each listed jar that exists, all at once.
 */
package vellavex.utilities.classloader;

import vellavex.log.Log;
import vellavex.utilities.UtilitiesActivator;
import vellavex.utilities.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.service.url.AbstractURLStreamHandlerService;
import org.osgi.service.url.URLStreamHandlerService;

public class JarClassLoader extends URLClassLoader {

  
  /**
   * Jars added through addPath or addURLs, kept in insertion order and with duplicates. Every jar
   * lookup walks this list from the start, and the first match wins.
   */
  private List<File> _jarFiles = new ArrayList<File>();


  /* Stream handler, that does not cache the jar file of an URL: the entry is copied
   * into memory and the jar file is closed again.
   */
  private static final class JarNonCachedURLStreamHandlerService extends AbstractURLStreamHandlerService {
    /**
     * Must stay equal to the literal registered under "url.handler.protocol" in the static block,
     * because findResourceInJAR builds its URLs with this constant.
     */
    private static final String PROTOCOL = "jar-noncached";

    @Override
    public URLConnection openConnection(URL u) throws IOException {
      return new JarNonCachedURLConnection(u);
    }
  }

  private final static class JarNonCachedURLConnection extends URLConnection {

    protected JarNonCachedURLConnection(URL jarNonCachedURL) {
      super(jarNonCachedURL);
    }

    @Override
    public void connect() throws IOException {
      // no connect required
    }

    @Override
    public InputStream getInputStream() throws IOException {
      // Swaps in the standard "jar" scheme, so the platform's JarURLConnection parses the
      // "file-uri!/entry" part: jar-noncached:file:/tmp/lib.jar!/x.txt becomes
      // jar:file:/tmp/lib.jar!/x.txt.
      URL internalJarURL = new URL("jar", url.getHost(), url.getPort(), url.getFile());
      JarURLConnection internalJarURLConnection = (JarURLConnection) internalJarURL.openConnection();
      // A jar file of its own, not the shared cached one, as it is closed below.
      internalJarURLConnection.setUseCaches(false);
      JarFile jarFile = null;
      JarEntry jarEntry = null;
      try {
        jarFile = internalJarURLConnection.getJarFile();
        jarEntry = internalJarURLConnection.getJarEntry();
        // A URL that names only the jar, ending in "!/", has no entry. Callers must therefore
        // expect null here, and also after a read failure.
        if (jarEntry == null)
          return null;
        InputStream inputStream = null;
        try {
          inputStream = jarFile.getInputStream(jarEntry);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          IOUtils.copy(inputStream, baos, false, false, new NullProgressMonitor());
          // The entry is buffered whole, so the finally blocks can close the jar before the caller
          // reads any bytes.
          return new ByteArrayInputStream(baos.toByteArray());
        } finally {
          if (inputStream != null) {
            inputStream.close();
          }
        }
      } catch (IOException e) {
        // cannot read input stream
        Log.logException(e.getMessage(), e);
        return null;
      } finally {
        if (jarFile != null) {
          try {
            jarFile.close();
          } catch (IOException e) {
            Log.logExceptionSilent(e.getMessage(), e);
          }
        }
      }
    }
  }

  static {
    // The handler is registered only when the activator instance exists. The static block runs
    // once, when the class is initialized.
    if (UtilitiesActivator.getDefault() != null) {
      // register stream handler for non-cached jar urls
      Hashtable<String, Object> serviceProperties = new Hashtable<String, Object>();
      serviceProperties.put("url.handler.protocol", "jar-noncached");
      UtilitiesActivator.getDefault().getBundle().getBundleContext()
          .registerService(URLStreamHandlerService.class.getName(), new JarNonCachedURLStreamHandlerService(), serviceProperties);
    }
  }


  public JarClassLoader(ClassLoader parent) {
    // Each constructor starts from an empty search path and then sorts its arguments, so .jar
    // entries end up in _jarFiles rather than in the superclass path.
    super(new URL[0], parent);
  }


  public JarClassLoader(ClassLoader parent, URL... urls) {
    super(new URL[0], parent);
    addURLs(urls);
  }


  public JarClassLoader(ClassLoader parent, File... paths) {
    super(new URL[0], parent);
    addPaths(paths);
  }


  public JarClassLoader(ClassLoader parent, String... pathNames) {
    super(new URL[0], parent);
    addPathNames(pathNames);
  }


  /**
   * A null array or a null element is skipped without error.
   */
  public void addPathNames(String... pathNames) {
    if (pathNames == null)
      return;
    for (String pathName : pathNames) {
      if (pathName != null) {
        addPath(new File(pathName));
      }
    }
  }


  /**
   * Jars deleted since they were added are skipped. An IOException from any jar aborts the whole
   * call, and classes defined before it stay defined. The result lists classes in jar order.
   */
  public List<Class<?>> preLoadAll() throws IOException {
    List<Class<?>> result = new LinkedList<Class<?>>();
    for (File jarFile : _jarFiles) {
      if (jarFile.exists())
        result.addAll(preLoad(jarFile));
    }
    return result;
  }


  private List<Class<?>> preLoad(File jarFile) throws IOException {
    List<Class<?>> load = new ArrayList<Class<?>>();
    try (JarFile file = new JarFile(jarFile)) {
      Enumeration<JarEntry> entries = file.entries();
      while (entries.hasMoreElements()) {
        JarEntry je = entries.nextElement();
        if (!je.isDirectory() && je.getName().endsWith(".class")) {
          // -6 because of .class
          String className = je.getName().substring(0, je.getName().length() - 6);
          // "a/b/C.class" has become "a/b/C" and now becomes "a.b.C"; nested classes keep their
          // "$".
          className = className.replace('/', '.');
          // Classes whose dependencies cannot be resolved are skipped. Other linkage errors
          // propagate. A class this loader already defined, such as the superclass of an earlier
          // entry, is taken as it is.
          try {
            Class<?> c = findLoadedClass(className);
            if (c == null)
              c = loadClassFromInputStream(className, file.getInputStream(je));
            load.add(c);
          } catch (NoClassDefFoundError ncdfe) {
            // ignored
          }
        }
      }
    }
    return load;
  }


  public void addPaths(File... paths) {
    if (paths == null)
      return;
    for (File path : paths) {
      if (path != null)
        addPath(path);
    }
  }


  private void addPath(File path) {
    // The check ignores case, so "LIB.JAR" counts. Any other file or directory goes to the URL
    // search path.
    if (path.getName().toLowerCase().endsWith(".jar")) {
      _jarFiles.add(path);
    } else {
      try {
        super.addURL(path.toURI().toURL());
      } catch (MalformedURLException e) {
        // invalid path string during creation.
        Log.logException("unable to add path {0} to classloader. Illegal format.", e, path.getAbsolutePath());
      }
    }
  }


  public void addURLs(URL... urls) {
    if (urls == null)
      return;
    for (URL url : urls) {
      if (url != null) {
        String protocol = url.getProtocol();
        // Only file URLs are checked for a .jar name; a jar given by another protocol is searched
        // by the superclass.
        if ("file".equals(protocol)) {
          try {
            File file = new File(url.toURI());
            if (file.getName().toLowerCase().endsWith(".jar")) {
              // special handling for jar files
              _jarFiles.add(file);
            } else {
              // use super class standard behavior
              super.addURL(url);
            }
          } catch (URISyntaxException e) {
            // should not happen
            super.addURL(url);
            // The URL is still added to the superclass path, even though it could not be turned
            // into a File.
            Log.logException("Unexpected syntax error in URL. Fall back: add to URL-classload", e);
          }
        } else {
          // urls of other 'protocol' will be added to super.
          super.addURL(url);
        }
      }
    }
  }


  @Override
  protected Class<?> findClass(String name) throws ClassNotFoundException {
    // Called by loadClass once parent delegation has failed. The jars come first, then the
    // superclass path, which throws ClassNotFoundException if neither holds the class.
    Class<?> foundClass = findClassInJARs(name);
    if (foundClass != null)
      return foundClass;
    // follow standard behavior if not found in the jar files
    return super.findClass(name);
  }


  private Class<?> findClassInJARs(String name) {
    for (File jarFile : _jarFiles) {
      Class<?> foundClass = findClassInJar(jarFile, name);
      if (foundClass != null)
        return foundClass;
    }
    return null;
  }


  /**
   * Opens and closes the jar on every call, so no file handle stays open between lookups. A
   * missing entry or an IOException, which is logged, yields null so the search goes on to the
   * next jar. Errors from defineClass propagate.
   */
  private Class<?> findClassInJar(File jarFile, String name) {
    JarFile file = null;
    try {
      file = new JarFile(jarFile);
      // "a.b.C" becomes the entry name "a/b/C.class".
      JarEntry jarEntry = file.getJarEntry(name.replace('.', '/') + ".class");
      if (jarEntry != null) {
        try (InputStream inputStream = file.getInputStream(jarEntry)) {
          return loadClassFromInputStream(name, inputStream);
        }
      }
    } catch (IOException e) {
      Log.logException(e.getMessage(), e);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException e) {
          Log.logExceptionSilent(e.getMessage(), e);
        }
      }
    }
    return null;
  }


  /**
   * Reads the stream to its end and defines the class in this loader; the caller closes the
   * stream. Defining a name this loader has already defined throws LinkageError.
   */
  private Class<?> loadClassFromInputStream(String name, InputStream inputStream) throws IOException, ClassFormatError {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    IOUtils.copy(inputStream, byteArrayOutputStream, false, false, new NullProgressMonitor());
    byte[] byteArray = byteArrayOutputStream.toByteArray();
    return defineClass(name, byteArray, 0, byteArray.length);
  }


  public List<File> getJarFiles() {
    // A read-only view, which still shows jars added later.
    return Collections.unmodifiableList(_jarFiles);
  }
  

  /**
   * Same order as findClass. The name is a slash-separated entry path such as "x/y.txt".
   */
  @Override
  public URL findResource(String name) {
    URL foundResource = findResourceInJARs(name);
    if (foundResource != null)
      return foundResource;
    return super.findResource(name);
  }


  private URL findResourceInJARs(String name) {
    for (File jarFile : _jarFiles) {
      URL foundURL = findResourceInJAR(jarFile, name);
      if (foundURL != null)
        return foundURL;
    }
    return null;
  }


  private URL findResourceInJAR(File jarFile, String name) {
    JarFile file = null;
    try {
      file = new JarFile(jarFile);
      JarEntry jarEntry = file.getJarEntry(name);
      if (jarEntry != null) {
        // return URL with custom protocol to avoid caching.
        URL jarUrl = new URL(JarNonCachedURLStreamHandlerService.PROTOCOL, null, jarFile.getAbsoluteFile().toURI().toASCIIString() + "!/");
        return new URL(jarUrl, name);
      }
    } catch (IOException e) {
      Log.logException(e.getMessage(), e);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException e) {
          Log.logExceptionSilent(e.getMessage(), e);
        }
      }
    }
    // Also reached when the entry is absent or the jar could not be read, so findResourceInJARs
    // moves on to the next jar.
    return null;
  }

}
