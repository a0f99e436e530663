package vellavex.utilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The utilities activator class that controls the plug-in life cycle.
 */
public class UtilitiesActivator
   extends Plugin
{
   /** The plug-in ID. */
   public static final String PLUGIN_ID = "vellavex.utilities"; //$NON-NLS-1$

   @Override
   public void start(BundleContext context)
      throws Exception
   {
      super.start(context);
      // Set only after super.start succeeds, so getDefault returns null until the plug-in has
      // started.
      plugin = this;
      ctx = context;
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
    */
   @Override
   public void stop(BundleContext context)
      throws Exception
   {
      // Only the shared instance is cleared; getContext still returns the context from the last
      // start.
      plugin = null;
      super.stop(context);
   }

   /**
    * Returns the shared instance of this Plugin.
    * @return The one and only instance of {@code UtilitiesActivator}.
    */
   public static UtilitiesActivator getDefault()
   {
      return plugin;
   }

   /**
    * @return {@link BundleContext} for services usage.
    */
   public static BundleContext getContext()
   {
      return ctx;
   }

   /** The shared instance. */
   private static UtilitiesActivator plugin;

   /** {@link BundleContext} to retrieve services. */
   private static BundleContext ctx;
}
