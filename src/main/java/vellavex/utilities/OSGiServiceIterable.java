package vellavex.utilities;

import java.util.Iterator;

/**
 * This class implements the {@link Iterable} interface for OSGi-services,
 * basically wrapping around the {@link OSGiServiceIterator}.<br>
 * See {@link OSGiServiceIterator} for more details.
 * 
 * 
 * @param <T_Service>
 *          consumer interface-type the service provides
 */
public class OSGiServiceIterable<T_Service> implements Iterable<T_Service> {
  private Class<T_Service> _serviceType;
  private String _serviceName;

  /**
   * Constructor of iterable.
   * 
   * @param serviceType
   *          specifies the type cast which will be made
   * @param serviceName
   *          fully qualified name of the service to search for
   */
  public OSGiServiceIterable(Class<T_Service> serviceType, String serviceName) {
    // No lookup happens here. Each iterator() call builds a new iterator that queries the current
    // services.
    _serviceType = serviceType;
    _serviceName = serviceName;
  }

  @Override
  public Iterator<T_Service> iterator() {
    // Every iteration takes a fresh snapshot of the registered references.
    return new OSGiServiceIterator<T_Service>(_serviceType, _serviceName);
  }

}
