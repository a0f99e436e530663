/*
 * Starts the utilities bundle inside an Equinox framework through EquinoxLauncher and checks the
 * activator's static accessors while the bundle is active and after it stops. The activator class
 * and its static calls go through the launcher, so they reach the copy the framework started.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class UtilitiesActivatorTest {

	@Test
	void equinoxStartsAndStopsTheBundle(@TempDir Path workDir) throws Exception {
		try (EquinoxLauncher launcher = new EquinoxLauncher(workDir, Map.of())) {
			Bundle bundle = launcher.getUtilitiesBundle();
			assertEquals(Bundle.ACTIVE, bundle.getState());
			Class<?> activatorClass = launcher.loadClass("vellavex.utilities.UtilitiesActivator");
			assertEquals(UtilitiesActivator.PLUGIN_ID, bundle.getSymbolicName());
			// getDefault must return an instance of the activator class as the bundle loaded it,
			// and getContext must return the context of this same bundle.
			assertSame(activatorClass, launcher.invokeStatic(activatorClass.getName(), "getDefault").getClass());
			assertSame(bundle, ((BundleContext) launcher.invokeStatic(activatorClass.getName(), "getContext")).getBundle());

			bundle.stop();
			// Stopping the bundle must clear the default instance.
			assertNull(launcher.invokeStatic(activatorClass.getName(), "getDefault"));
		}
	}
}
