package vellavex.utilities;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Launches Equinox in-process, installs and starts the Eclipse runtime bundles that the build
 * copied to target/bundles (with Felix SCR and ConfigAdmin), then installs and starts this
 * project's bundle from target/classes, as a caller's platform does. The project's classes as the
 * framework loaded them are reached through {@link #loadClass(String)}.
 */
public final class EquinoxLauncher implements AutoCloseable {

	private final Framework _framework;

	private final Bundle _utilitiesBundle;

	/**
	 * @param workDir
	 *            folder for the framework storage and the instance location
	 * @param properties
	 *            further framework properties
	 */
	public EquinoxLauncher(Path workDir, Map<String, String> properties) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, workDir.resolve("storage").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", workDir.resolve("instance").toUri().toString());
		config.putAll(properties);
		_framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		_framework.start();
		BundleContext context = _framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<>();
		for (File jar : new File("target/bundles").listFiles()) {
			bundles.add(context.installBundle(jar.toURI().toString()));
		}
		for (Bundle bundle : bundles) {
			bundle.start(Bundle.START_ACTIVATION_POLICY);
		}
		_utilitiesBundle = context.installBundle("reference:" + new File("target/classes").toURI());
		_utilitiesBundle.start();
	}

	public Framework getFramework() {
		return _framework;
	}

	public Bundle getUtilitiesBundle() {
		return _utilitiesBundle;
	}

	/**
	 * Installs and starts a further bundle, such as a test bundle made by the tests.
	 */
	public Bundle install(String location) throws Exception {
		Bundle bundle = _framework.getBundleContext().installBundle(location);
		bundle.start();
		return bundle;
	}

	/**
	 * @return the class as this project's bundle loads it in the framework
	 */
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		return _utilitiesBundle.loadClass(name);
	}

	/**
	 * @return the result of the public static method of a class of this project's bundle
	 */
	public Object invokeStatic(String className, String methodName) throws Exception {
		return loadClass(className).getMethod(methodName).invoke(null);
	}

	@Override
	public void close() throws Exception {
		_framework.stop();
		_framework.waitForStop(30000);
	}
}
