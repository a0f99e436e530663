package vellavex.utilities.hosted;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the test bundle vellavex.utilities.hosted: a caller's plug-in with its own state
 * location.
 */
public class HostedActivator extends Plugin {

	private static HostedActivator _default;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		_default = this;
	}

	public static HostedActivator getDefault() {
		return _default;
	}
}
