package vellavex.utilities;

import java.nio.file.Files;
import java.util.Map;

import org.osgi.framework.Bundle;

/**
 * The start example of the README: launches Equinox with the Eclipse runtime, starts the bundle
 * vellavex.utilities, prints its state and the plug-in state location that its activator
 * computes, and stops the framework.
 */
public class EquinoxStartExample {

	public static void main(String[] args) throws Exception {
		try (EquinoxLauncher launcher = new EquinoxLauncher(Files.createTempDirectory("equinox"), Map.of())) {
			Bundle bundle = launcher.getUtilitiesBundle();
			System.out.println("Bundle " + bundle.getSymbolicName() + " " + bundle.getVersion() + " started: "
					+ (bundle.getState() == Bundle.ACTIVE ? "ACTIVE" : "state " + bundle.getState()));
			// the activator's Plugin and IPath are the framework's classes: reached by reflection
			Object plugin = launcher.invokeStatic("vellavex.utilities.UtilitiesActivator", "getDefault");
			System.out.println("Plug-in state location: " + plugin.getClass().getMethod("getStateLocation").invoke(plugin));
		}
		System.out.println("Framework stopped");
	}
}
