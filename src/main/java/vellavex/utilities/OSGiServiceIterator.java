package vellavex.utilities;

import vellavex.log.Log;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * This iterator is used to iterate over objects of an OSGi-service. The
 * service is specified by its class-name and whenever an element is obtained,
 * the value is casted to a supplied java-interface <code>T_Service</code>
 * that is implemented by the service.<br>
 * 
 * @param <T_Service>
 *          consumer interface-type the service provides
 * @see java.util.Iterator
 */
public class OSGiServiceIterator<T_Service> implements Iterator<T_Service> {
  private ServiceReference[] _serviceReferences;
  private int _index = 0;
  private T_Service _currentService = null;

  private BundleContext _bundleContext;
  private Class<T_Service> _serviceType;
  private String _serviceName;

  /**
   * Constructor of iterator
   * 
   * @param serviceType
   *          specifies the type cast which will be made
   * @param serviceName
   *          fully qualified name of the service to search for
   */
  public OSGiServiceIterator(Class<T_Service> serviceType, String serviceName) {
    _serviceType = serviceType;
    _serviceName = serviceName;

    // A bundle that is not started has no context. The iterator then stays empty.
    _bundleContext = UtilitiesActivator.getDefault().getBundle().getBundleContext();
    if (_bundleContext != null) {
      try {
        // A null filter selects all services registered under the name. OSGi returns null when
        // none exist.
        _serviceReferences = _bundleContext.getServiceReferences(serviceName, null);
        if (_serviceReferences == null) {
          // Nicer construct for reporting/indicating that no more
          // elements are available, without causing NPE.
          _serviceReferences = new ServiceReference[0];
        } else {
          // prepare first element
          findNext();
        }
      } catch (InvalidSyntaxException ie) {
        // Nicer construct for reporting/indicating that no more
        // elements are available, without causing NPE.
        _serviceReferences = new ServiceReference[0];
        Log.logException("invalid syntax accessing OSGi-service {0}", ie, serviceName); //$NON-NLS-1$
      }
    } else {
      _serviceReferences = new ServiceReference[0];
    }
  }

  /**
   * define the next element that shall be returned
   */
  private void findNext() {
    Object service;
    ServiceReference serviceReference;

    // This is reset first so that hasNext() turns false once the references run out.
    _currentService = null;
    while (_index < _serviceReferences.length) {
      serviceReference = _serviceReferences[_index++];
      service = _bundleContext.getService(serviceReference);
      // A null service from getService fails this check, so it is skipped and logged like a wrong
      // type.
      if (_serviceType.isInstance(service)) {
        // service found and of correct type, AND cast is possible:
        _currentService = _serviceType.cast(service);
        break;
      } else {
        Log.errorMessage("illegal instance for service {0}: {1}", _serviceName, service); //$NON-NLS-1$
        // do not return this element, and give back the use taken by getService.
        _bundleContext.ungetService(serviceReference);
      }
    }
  }

  /**
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    if (_currentService != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @see java.util.Iterator#next()
   */
  public T_Service next() {
    T_Service result;

    if (_currentService == null)
      throw new NoSuchElementException("no more elements");

    // The next element is fetched eagerly, before this one is returned, so hasNext() never queries
    // OSGi.
    result = _currentService;

    // determine the next element that shall be returned
    findNext();

    return result;
  }

  /**
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    // It is not allowed to remove single services.
    throw new UnsupportedOperationException("cannot remove " + _serviceType.getSimpleName() + " from iterator");
  }

}
