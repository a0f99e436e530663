/*
 * Creates an empty configuration through the OSGi ConfigurationAdmin service for each identifier
 * in a list and stores it. initialize builds the list from the componentActivation system property
 * first, then from a fixed list of identifiers, and updates one configuration per entry in that
 * order.
 */
package vellavex.utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

public class ComponentInitializer {

	public static void initialize() {
		// initialize all needed components:
		BundleContext bundleContext = UtilitiesActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ConfigurationAdmin> refSrv = bundleContext.getServiceReference(ConfigurationAdmin.class);
		ConfigurationAdmin configAdmin = bundleContext.getService(refSrv);
		List<String> components = new ArrayList<>();

		// Priority 1: Read additional components (separated by ';') from the
		// system properties.
		String activation = System.getProperty("componentActivation");
		if (activation != null) {
			// split drops trailing empty pieces, so "a;b;" gives two identifiers; an identifier
			// named both here and below is simply updated twice.
			for (String component : activation.split(";")) {
				components.add(component);
			}
		}

		// Priority 2: Add essential components:
		components.add("vellavex.auth.ui.authorityControlEventListener");
		components.add("vellavex.ext.care.metric.clear");
		components.add("vellavex.info.context.clearance");
		components.add("vellavex.lhsmodelquery.common.InitQuerySynchronizerListener");
		components.add("vellavex.openoffice.reportengine.contextlistener");
		components.add("vi.ee.trinibot.connectionlistener");
		components.add("vellavex.log");
		components.add("vi.perspective.management.switcher");
		components.add("vellavex.metric.javasupport.MetricSupportListener");
		components.add("vellavex.metric.javasupport.filesync.MetricJarFileManagedFile");
		components.add("vellavex.metric.javasupport.util.MetricJavaSupportService");
		components.add("vellavex.cpv.configuration.ConfigPropertySourceFactory");
		components.add("vellavex.cpv.configuration.PrimaryPropertySourceFactory");

		for (String component : components) {
			try {
				// The location "?" asks for a multi-location configuration rather than one bound
				// to a single bundle.
				Configuration conf = configAdmin.getConfiguration(component, "?");
				Hashtable<String, Object> props = new Hashtable<String, Object>();
				conf.update(props);
			} catch (IOException e) {
				// A failing identifier is only printed, and the loop goes on with the next one.
				e.printStackTrace();
			}
		}
	}
}
