package vellavex.utilities.resource;

import java.io.InputStream;

/**
 * Resource handler interface, giving access to a resource stream
 *
 */
public interface IResourceHandler {

	/**
	 * Return an InputStream for a resource
	 * 
	 * @param resourcePath the path to the Resource to retrieve
	 * @return InputStream for resource. null if resource could not be found
	 */
	InputStream getResourceAsStream(String resourcePath);
}
