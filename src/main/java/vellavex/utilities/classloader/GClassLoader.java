package vellavex.utilities.classloader;

import vellavex.log.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * GClassLoader is used for triggering and executing operations that are described in an external class.
 * </p>
 * <p>
 * Use the execute method to call a method of another class.
 * </p>
 * <p>
 * <i>Requirement:</i> The additional classpath directory is a <b>class</b> or <b>jar</b> directory.
 * </p>
 */
public class GClassLoader {
	/**
	 * Loader over the rules directory, CLASSPATH_TO_ADD and JARS_TO_ADD, with this class's loader
	 * as parent.
	 */
	private URLClassLoader _classLoader = null;
	private static GClassLoader _loader = null;
	/**
	 * Used only by createObject(String). The execute methods load classes directly each time.
	 */
	private Map<String, Class<?>> _classNameToClassMap = new HashMap<String, Class<?>>();

	public static ClassLoader getLoader() {
		if (_loader == null)
			createNewClassLoader();
		return _loader.getClassLoader();
	}

	public static GClassLoader getGClassLoader() {
		if (_loader == null)
			createNewClassLoader();
		return _loader;
	}

	/**
	 * Replaces the shared instance with a fresh loader and an empty class map, re-reading the
	 * static path fields. Objects created earlier keep their old classes.
	 */
	public static void createNewClassLoader() {
		_loader = new GClassLoader();
	}

	/**
	 * The method must be public and take no parameters.
	 */
	public static Object execute(String theClassName, String theMethodName) throws GClassLoaderException {
		return execute(theClassName, theMethodName, new Class[] {}, new Object[] {});
	}

	/**
	 * More powerfull execute method to be able to call any method in another class.
	 * 
	 * @param theClassName
	 *            The classname of the class that holds the method
	 * @param theMethodName
	 *            The method name that should be executed
	 * @param theParameterTypes
	 *            The parameter type list
	 * @param theArgs
	 *            The arguments
	 * @return Object that holds the return value of the executed method if there is any.
	 * @throws GClassLoaderException
	 */
	public static Object execute(String theClassName, String theMethodName, Class[] theParameterTypes, Object[] theArgs)
			throws GClassLoaderException {
		try {
			if (_loader == null)
				createNewClassLoader();

			// getMethod finds public methods only, inherited ones included. Each call creates a
			// new instance through the no-argument constructor, so no state carries over between
			// calls.
			Class<?> clazz = _loader.getClassLoader().loadClass(theClassName);

			// get method
			Method executeMethod = clazz.getMethod(theMethodName, theParameterTypes);

			// create object and execute it
			Object ob = clazz.getDeclaredConstructor().newInstance();
			// Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
			// wrapped again with an empty message.
			return executeMethod.invoke(ob, theArgs);

		} catch (ClassNotFoundException e) {
			throw new GClassLoaderException("", e);
		} catch (InstantiationException e) {
			throw new GClassLoaderException("", e);
		} catch (IllegalAccessException e) {
			throw new GClassLoaderException("", e);
		} catch (NoSuchMethodException e) {
			throw new GClassLoaderException("", e);
		} catch (InvocationTargetException e) {
			throw new GClassLoaderException("", e);
		}
	}

	/**
	 * Create an object for the class with empty parameter list.
	 * 
	 * @param theClazz
	 *            Class that should be created
	 * @return The object if successful. Never null, if no GClassLoaderException is thrown.
	 * @throws GClassLoaderException
	 */
	public static Object createObject(Class<?> theClazz) throws GClassLoaderException {
		// theClazz needs an accessible no-argument constructor.
		try {
			return theClazz.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | NoSuchMethodException | SecurityException e) {
			throw new GClassLoaderException("", e);
		}
	}

	/**
	 * Create a new object for the class name. The new instance can only be created with a empty constructor. For
	 * example DefinitionCheckStructureCommandImpl ob =
	 * (DefinitionCheckStructureCommandImpl)GClassLoader.createObject("vellavex.definitions.commands.impl.DefinitionCheckStructureCommandImpl");
	 * 
	 * @param theClassName
	 *            The class name
	 * @return The object if successful. Never null, if no GClassLoaderException is thrown.
	 * @throws GClassLoaderException
	 */
	@SuppressWarnings("rawtypes")
	public static Object createObject(String theClassName) throws GClassLoaderException {
		try {
			if (_loader == null)
				createNewClassLoader();

			// A class name is loaded once per loader instance and reused after that.
			Class<?> clazz = _loader.getClassForName(theClassName);

			// create object
			return clazz.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalArgumentException e) {
			throw new GClassLoaderException("wrong arguments", e);
		} catch (IllegalAccessException | NoSuchMethodException e) {
			throw new GClassLoaderException("no public constructor", e);
		} catch (ClassNotFoundException e) {
			throw new GClassLoaderException("class does not exists", e);
		} catch (InvocationTargetException | SecurityException e) {
			throw new GClassLoaderException("", e);
		}
	}

	private Class getClassForName(String theClassName) throws ClassNotFoundException {
		Class<?> clazz = _classNameToClassMap.get(theClassName);

		if (clazz == null) {
			clazz = _loader.getClassLoader().loadClass(theClassName);
			_classNameToClassMap.put(theClassName, clazz);
		}

		return clazz;
	}

	/**
	 * The method is looked up on the runtime class of theOb, public methods only.
	 */
	@SuppressWarnings("rawtypes")
	public static Object execute(String theMethodName, Class[] theParameterTypes, Object theOb, Object[] theArgs)
			throws GClassLoaderException {
		try {
			Method executeMethod = theOb.getClass().getMethod(theMethodName, theParameterTypes);
			return executeMethod.invoke(theOb, theArgs);
		} catch (IllegalAccessException e) {
			throw new GClassLoaderException("", e);
		} catch (NoSuchMethodException e) {
			throw new GClassLoaderException("", e);
		} catch (InvocationTargetException e) {
			throw new GClassLoaderException("", e);
		}
	}

	/**
	 * Executes the method without parameters for an existing object.
	 * 
	 * @param theMethodName
	 *            Name of the method that is executed
	 * @param theOb
	 *            Object on that the method is executed
	 * @return Object with result of the method
	 * @throws GClassLoaderException
	 */
	public static Object execute(String theMethodName, Object theOb) throws GClassLoaderException {
		return execute(theMethodName, new Class[] {}, theOb, new Object[] {});
	}

	/**
	 * Trace the location from where this object was loaded.
	 * 
	 * @param theObject
	 *            Object to trace
	 * @return String with the URL
	 */
	public static String getTraceLoader(Object theObject) {
		Class<?> cls = theObject.getClass();
		ProtectionDomain pDomain = cls.getProtectionDomain();
		CodeSource cSource = pDomain.getCodeSource();

		// Classes of the bootstrap loader, such as String, have no code source.
		URL loc = cSource == null ? null : cSource.getLocation();
		return theObject.getClass().getName() + " loaded from: " + loc + " " + theObject.getClass().getClassLoader();
	}

	private GClassLoader() {
		// Sources are fixed at construction. Later changes to CLASSPATH_TO_ADD or JARS_TO_ADD take
		// effect only after createNewClassLoader.
		_classLoader = new URLClassLoader(getAdditionalSources(), getClass().getClassLoader());
	}

	private URL[] getAdditionalSources() {
		List<URL> additionalSources = new ArrayList<>();
		try {
			// add the rules directory below the working directory
			File rulesDir = new File(System.getProperty("user.dir") + "/rules/");
			if (!rulesDir.exists())
				rulesDir.mkdirs();
			additionalSources.add(rulesDir.toURL());
			// add the additional class path directory
			if (CLASSPATH_TO_ADD != null) {
				File additionalDir = new File(CLASSPATH_TO_ADD);
				if (additionalDir.exists())
					additionalSources.add(additionalDir.toURL());
			}
			// add all additional jar files
			if (JARS_TO_ADD != null)
				for (String element : JARS_TO_ADD) {
					File jarFile = new File(element);
					if (jarFile.exists())
						additionalSources.add(jarFile.toURL());
				}
		} catch (MalformedURLException e) {
			// Sources added before the failing one are kept, and the rest are skipped.
			Log.logException("class loader can not find additional path.", e);
		}
		URL[] urls = new URL[additionalSources.size()];
		int i = 0;
		for (URL url : additionalSources) {
			urls[i++] = url;
		}

		return urls;
	}

	private URLClassLoader getClassLoader() {
		return _classLoader;
	}

	/**
	 * Read only when a loader is created, so set these before the first use or before
	 * createNewClassLoader.
	 */
	public static String CLASSPATH_TO_ADD = null;
	public static String[] JARS_TO_ADD = null;
}
