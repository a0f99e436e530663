package vellavex.utilities.hosted;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

import com.elredor.generalStore.utilities.GAdapterFactory;

import vellavex.log.Log;
import vellavex.utilities.ComponentInitializer;
import vellavex.utilities.OSGiServiceIterable;
import vellavex.utilities.PluginClassPathFinder;
import vellavex.utilities.UtilitiesActivator;
import vellavex.utilities.analysis.AnalyserMeasurementAutoClosable;
import vellavex.utilities.analysis.IAnalyseManager;
import vellavex.utilities.analysis.format.PmonAnalyserFormatter;
import vellavex.utilities.analysis.pmon.PmonConstants.SamplingPoint;
import vellavex.utilities.classloader.AdditionalBundleClassLoader;
import vellavex.utilities.classloader.JarClassLoader;
import vellavex.utilities.concurrent.GenericEventPartitionizer;
import vellavex.utilities.concurrent.IGenericCallableDispatcher;
import vellavex.utilities.environment.BundleUtil;
import vellavex.utilities.environment.EnvironmentInfo;
import vellavex.utilities.fileaccess.LiboLogFilesLocator;
import vellavex.utilities.io.IOUtils;
import vellavex.utilities.property.PropertiesUtil;
import vellavex.utilities.property.StrategyProperties;
import vellavex.utilities.serialization.WorkspacePersistenceManager;
import vellavex.utilities.service.IServiceConsumer;
import vellavex.utilities.service.IServiceState;
import vellavex.utilities.service.ServiceUse;
import vellavex.utilities.velocity.VelocityUtil;

/**
 * The caller side of the hosted jobs, run inside the framework by the test bundle
 * vellavex.utilities.hosted. Each method runs one job and answers in java types for the test.
 */
public final class HostedJobs {

	private HostedJobs() {
	}

	/** The CharSequence services among those registered as Comparable. */
	public static List<String> serviceIterable() {
		ServiceRegistration<?> one = context().registerService(Comparable.class.getName(), "one", null);
		ServiceRegistration<?> two = context().registerService(Comparable.class.getName(), 2, null);
		try {
			List<String> result = new ArrayList<>();
			for (CharSequence service : new OSGiServiceIterable<>(CharSequence.class, Comparable.class.getName())) {
				result.add(service.toString());
			}
			return result;
		} finally {
			one.unregister();
			two.unregister();
		}
	}

	/** Class path, install location (null when the bundle is not installed) and absolute class path of a bundle. */
	public static List<String> pluginClassPath(String bundleId) {
		return Arrays.asList(PluginClassPathFinder.getBundleClasspath(bundleId), PluginClassPathFinder.getBundleInstallLocation(bundleId),
				PluginClassPathFinder.getBundleAbsoluteClasspath(bundleId));
	}

	/** The PIDs that ConfigAdmin holds configurations for after the initialization. */
	public static Collection<String> componentInitializer() throws Exception {
		ComponentInitializer.initialize();
		ConfigurationAdmin configAdmin = context().getService(context().getServiceReference(ConfigurationAdmin.class));
		Collection<String> pids = new TreeSet<>();
		for (Configuration configuration : configAdmin.listConfigurations(null)) {
			pids.add(configuration.getPid());
		}
		return pids;
	}

	/** The value written into the state location of vellavex.utilities and read back. */
	public static Object workspacePersistence(Serializable value) {
		WorkspacePersistenceManager manager = new WorkspacePersistenceManager(UtilitiesActivator.getDefault(), "ext", "value.ser");
		manager.serialize(value);
		return manager.deserialize(stream -> new ObjectInputStream(stream).readObject());
	}

	/** The runtime.log property that VelocityUtil sets. */
	public static Object velocityLog() {
		Properties properties = new Properties();
		properties.put("runtime.log", "velocity.log");
		VelocityUtil.addLogProperty(properties);
		return properties.get("runtime.log");
	}

	/** Adapters from a factory registered at GAdapterFactory and from the platform. */
	public static List<Object> adapters() {
		GAdapterFactory adapters = GAdapterFactory.getInstance();
		TextAdapterFactory platformFactory = new TextAdapterFactory("platform");
		adapters.addAdapter(CharSequence.class, new TextAdapterFactory("registered"));
		Platform.getAdapterManager().registerAdapters(platformFactory, Integer.class);
		try {
			return List.of(adapters.getAdapter(1, CharSequence.class).toString(), adapters.getAdapter(2, StringBuilder.class).toString(),
					String.valueOf(adapters.getAdapter("3", StringBuilder.class)));
		} finally {
			adapters.removeAdapter(CharSequence.class);
			Platform.getAdapterManager().unregisterAdapters(platformFactory);
		}
	}

	/** Required bundles, code bases and the extended class path of a bundle; the code base of this class and of a lambda's class. */
	public static List<Object> bundleCodeBase(String bundleId, boolean ignoreEclipseBundles, String classPath) {
		List<String> required = new ArrayList<>();
		for (Bundle bundle : BundleUtil.getRequiredBundles(Platform.getBundle(bundleId), ignoreEclipseBundles)) {
			required.add(bundle.getSymbolicName());
		}
		List<String> codeBase = new ArrayList<>();
		for (IPath path : BundleUtil.getBundleCodeBase(bundleId, true, ignoreEclipseBundles)) {
			codeBase.add(path.toString());
		}
		return List.of(required, codeBase, EnvironmentInfo.extendClasspathByPlugIn(classPath, bundleId),
				EnvironmentInfo.getCodeBase(HostedJobs.class), String.valueOf(EnvironmentInfo.getCodeBase(((IntSupplier) () -> 0).getClass())));
	}

	/** The bundles using a service while a ServiceUse borrows it, and after it is closed once getService() was called gets times. */
	public static List<Object> serviceUse(int gets) throws Exception {
		ServiceRegistration<IntSupplier> registration = context().registerService(IntSupplier.class, () -> 42, null);
		try {
			ServiceUse<IntSupplier> use = new ServiceUse<>(HostedJobs.class, IntSupplier.class);
			List<String> borrowing = new ArrayList<>();
			for (Bundle bundle : registration.getReference().getUsingBundles()) {
				borrowing.add(bundle.getSymbolicName());
			}
			for (int i = 0; i < gets; i++) {
				use.getService();
			}
			use.close();
			return List.of(borrowing, registration.getReference().getUsingBundles() == null);
		} finally {
			registration.unregister();
		}
	}

	/** The services that the DS component ServiceProvider hands a filtered and an unfiltered consumer. */
	public static List<Object> serviceProvider() throws Exception {
		List<ServiceRegistration<?>> registrations = new ArrayList<>();
		registrations.add(context().registerService(Supplier.class.getName(), (Supplier<String>) () -> "a", properties("kind", "a")));
		registrations.add(context().registerService(Supplier.class.getName(), (Supplier<String>) () -> "b", properties("kind", "b")));
		RecordingConsumer filtered = new RecordingConsumer();
		RecordingConsumer unfiltered = new RecordingConsumer();
		registrations.add(context().registerService(IServiceConsumer.class.getName(), filtered, properties("ServiceConsumerFilter", "(kind=a)")));
		registrations.add(context().registerService(IServiceConsumer.class.getName(), unfiltered, null));
		try {
			// SCR may activate the component of the bundle a little after the bundle started
			for (int i = 0; i < 100 && (filtered._state == null || unfiltered._state == null); i++) {
				Thread.sleep(50);
			}
			return List.of(filtered._state.getService().get(), values(filtered._state.getServices()), values(unfiltered._state.getServices()));
		} finally {
			for (ServiceRegistration<?> registration : registrations) {
				registration.unregister();
			}
		}
	}

	/** Whether the class loader gets a class of this bundle while its id is added, and after. */
	public static List<Object> additionalBundleClassLoader() throws Exception {
		try (AdditionalBundleClassLoader loader = new AdditionalBundleClassLoader(null)) {
			loader.addBundleId("vellavex.utilities.hosted");
			boolean loaded = loader.loadClass(HostedJobs.class.getName()) == HostedJobs.class;
			loader.removeBundleId("vellavex.utilities.hosted");
			try {
				return List.of(loaded, loader.loadClass(HostedJobs.class.getName()));
			} catch (ClassNotFoundException e) {
				return List.of(loaded, e.getClass().getSimpleName());
			}
		}
	}

	/** URL and content of a resource in a jar, from a JarClassLoader. */
	public static List<String> jarResource(File jar, String name) throws Exception {
		try (JarClassLoader loader = new JarClassLoader(null, jar)) {
			URL url = loader.getResource(name);
			try (InputStream stream = url.openStream()) {
				return List.of(url.toString(), new String(stream.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
	}

	/** Content of a jar resource read over a cached jar URL before and after the JarClassLoader URL is read. */
	public static List<String> jarResourceBesideACachedRead(File jar, String name) throws Exception {
		try (InputStream cached = new URL("jar:" + jar.toURI() + "!/" + name).openStream()) {
			byte[] first = cached.readNBytes(1);
			String viaLoader = jarResource(jar, name).get(1);
			return List.of(new String(first, StandardCharsets.UTF_8) + new String(cached.readAllBytes(), StandardCharsets.UTF_8), viaLoader);
		}
	}

	/** The files of a folder below a bundle entry, then the content of a bundle entry (null when missing). */
	public static List<String> bundleEntries(String bundleId, String root, String folder, String entry) throws Exception {
		Bundle bundle = Platform.getBundle(bundleId);
		List<String> result = new ArrayList<>();
		for (URL url : IOUtils.getDirEntries(bundle.getEntry(root), folder, false)) {
			result.add(url.toString());
		}
		result.sort(null);
		try (InputStream stream = IOUtils.getInputStream(entry, bundle)) {
			result.add(stream == null ? null : new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		}
		return result;
	}

	/** The number of dispatched callables and the batches they ran. */
	public static List<Object> dispatchedBatches(List<String> items) throws Exception {
		RecordingDispatcher dispatcher = new RecordingDispatcher();
		ServiceRegistration<?> registration = context().registerService(IGenericCallableDispatcher.class, dispatcher, null);
		List<List<String>> batches = new CopyOnWriteArrayList<>();
		GenericEventPartitionizer<String> partitionizer = new GenericEventPartitionizer<>("hosted", 10, TimeUnit.SECONDS, items.size(),
				batches::add, false, true);
		try {
			items.forEach(partitionizer::enqueueItem);
			partitionizer.join();
			return List.of(dispatcher._calls, batches);
		} finally {
			partitionizer.dispose();
			registration.unregister();
		}
	}

	/** The property file in this plug-in's state location and the strategy order read from it. */
	public static List<Object> strategyProperties(String defaultProperty) {
		Plugin plugin = HostedActivator.getDefault();
		File file = PropertiesUtil.getPropertyFileFromWorkspace(defaultProperty, "strategy.properties", plugin);
		return List.of(String.valueOf(file), new StrategyProperties(defaultProperty, "strategy.properties", plugin).getStrategyOrder());
	}

	/** LibO log files, dump files, and the log folder after the dumps of an instance were backed up. */
	public static List<Object> liboLogFiles(String purpose) {
		LiboLogFilesLocator locator = new LiboLogFilesLocator();
		Collection<String> logFiles = names(locator.findLatestLogFiles());
		Collection<String> dumpFiles = names(locator.findLatestDumpFiles());
		locator.backupDumpFilesToLogdirectory(purpose);
		return List.of(logFiles, dumpFiles, names(List.of(Log.getErrorHandler().getLogFileDirectory().listFiles())));
	}

	/**
	 * The component name of the IAnalyseManager service that SCR registered, and the text of a
	 * measurement session through it.
	 */
	public static List<Object> analyseManagerService() {
		ServiceReference<IAnalyseManager> reference = context().getServiceReference(IAnalyseManager.class);
		IAnalyseManager manager = context().getService(reference);
		try {
			List<String> formatted = new ArrayList<>();
			PmonAnalyserFormatter pmon = new PmonAnalyserFormatter();
			try (AnalyserMeasurementAutoClosable session = manager.execWithRegisteredAnalyser(data -> {
				formatted.add(pmon.format(data));
				return null;
			}, "hosted")) {
				manager.getAnalyser().measure(SamplingPoint.IO_CLIENT_WRITE).close();
			}
			return List.of(reference.getProperty("component.name"), formatted.get(0).contains("M2: Client Write Cache"));
		} finally {
			context().ungetService(reference);
		}
	}

	private static BundleContext context() {
		return HostedActivator.getDefault().getBundle().getBundleContext();
	}

	private static Hashtable<String, Object> properties(String key, Object value) {
		Hashtable<String, Object> properties = new Hashtable<>();
		properties.put(key, value);
		return properties;
	}

	private static Collection<String> values(Collection<Supplier<String>> suppliers) {
		Collection<String> values = new TreeSet<>();
		suppliers.forEach(supplier -> values.add(supplier.get()));
		return values;
	}

	private static Collection<String> names(Collection<File> files) {
		Collection<String> names = new TreeSet<>();
		files.forEach(file -> names.add(file.getName()));
		return names;
	}

	/** Adapts anything to a StringBuilder naming the object and the factory's source. */
	private static final class TextAdapterFactory implements IAdapterFactory {
		private final String _source;

		TextAdapterFactory(String source) {
			_source = source;
		}

		@Override
		public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
			return adapterType.cast(new StringBuilder(adaptableObject + " from " + _source));
		}

		@Override
		public Class<?>[] getAdapterList() {
			return new Class<?>[] { StringBuilder.class };
		}
	}

	/** Keeps the service state that the ServiceProvider hands it. */
	private static final class RecordingConsumer implements IServiceConsumer<Supplier<String>> {
		private volatile IServiceState<Supplier<String>> _state;

		@Override
		public void setServiceState(IServiceState<Supplier<String>> serviceState) {
			_state = serviceState;
		}
	}

	/** Runs each dispatched callable at once and counts them. */
	private static final class RecordingDispatcher implements IGenericCallableDispatcher {
		private int _calls;

		@Override
		public <T_Result> Future<T_Result> dispatch(Callable<T_Result> callable) {
			_calls++;
			FutureTask<T_Result> task = new FutureTask<>(callable);
			task.run();
			return task;
		}
	}
}
