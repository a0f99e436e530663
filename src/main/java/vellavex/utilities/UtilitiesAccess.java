package vellavex.utilities;

import vellavex.utilities.environment.DefaultEnvironment;
import vellavex.utilities.environment.IEnvironmentInfo;
import vellavex.utilities.fileaccess.GFileReaderFactory;
import vellavex.utilities.fileaccess.IFileReaderFactory;
import vellavex.utilities.resource.IResourceHandler;

/**
 * Access to the utility functionality if activation is under eclipse not possible.
 */
public class UtilitiesAccess
{
   /**
    * @return environment that should be used or that is currently set through calling {@link #setEnvironment} by the user.
    */
   public static IEnvironmentInfo getEnvironment()
   {
      // One lock per field, so getters for different fields never block each other.
      synchronized (_environmentSync)
      {
         // Lazily creates the default; after setEnvironment(null) the next call creates a new
         // default instead of returning null.
         if (_environment == null)
         {
            _environment = new DefaultEnvironment();
         } // if

         return _environment;
      }
   }

   /**
    * Set the environment to {@code environment}.
    * @param environment - New environment to use when the environment information is needed.
    */
   public static void setEnvironment(IEnvironmentInfo environment)
   {
      synchronized (_environmentSync)
      {
         // null is allowed and makes the next getEnvironment fall back to a new
         // DefaultEnvironment.
         _environment = environment;
      }
   }

   /**
    * @return {@link IFileReaderFactory} that creates file readers according to the needs of this plugin.
    */
   public static IFileReaderFactory getFileReaderFactory()
   {
      synchronized (_fileReaderFactorySync)
      {
         // Same lazy default as the environment; setting null leads to a new GFileReaderFactory on
         // the next call.
         if (_fileReaderFactory == null)
         {
            _fileReaderFactory = new GFileReaderFactory();
         } // if

         return _fileReaderFactory;
      }
   }

   /**
    * Set the {@link IFileReaderFactory} that should be used when a factory for file reader instances is needed.
    * @param fileReaderFactory - File reader factory to use for this plugin.
    */
   public static void setFileReaderFactory(IFileReaderFactory fileReaderFactory)
   {
      synchronized (_fileReaderFactorySync)
      {
         _fileReaderFactory = fileReaderFactory;
      }
   }

   /**
    * Set the resource handler for all global utility function to {@code resourceHandler}.
    *
    * @param resourceHandler - New resource handler, e.g. when UtilitiesActivator has not yet been started.
    */
   public static void setResourceHandler(IResourceHandler resourceHandler)
   {
      synchronized (_resourceHandlerSync)
      {
         UtilitiesAccess._resourceHandler = resourceHandler;
      }
   }

   /**
    * @return {@link IResourceHandler} that provides functionality for resource access.
    */
   public static IResourceHandler getResourceHandler()
   {
      synchronized (_resourceHandlerSync)
      {
         // No default is created; this returns null until setResourceHandler has been called.
         return _resourceHandler;
      }
   }

   /** Object on which the access to {@link #_environment} shall be synchronized. */
   private static final Object _environmentSync = new Object();

   /** Environment information of the environment in which the utilities are running. */
   private static IEnvironmentInfo _environment;

   /** Object on which the access to {@link #_fileReaderFactory} shall be synchronized. */
   private static final Object _fileReaderFactorySync = new Object();

   /** {@link IFileReaderFactory} that is used by this plugin. */
   private static IFileReaderFactory _fileReaderFactory;

   /** Object on which the access to {@link #_resourceHandler} shall be synchronized. */
   private static final Object _resourceHandlerSync = new Object();

   /** Resource handler to use for all global resource related functions. */
   private static IResourceHandler _resourceHandler;
}
