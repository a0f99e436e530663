package vellavex.utilities.merge;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionWorker<T extends IIdentifierObjectProvider, T2>
    extends AbstractCollectionWorker<T, T2> {

  private Collection<T> _newObjects = new ArrayList<T>();
  private Collection<T> _notChangedObjects = new ArrayList<T>();
  private Collection<T> _objectsToDelete = new ArrayList<T>();

  private IIdentifierObjectProviderFactory<T2> _t2ProviderFactory;

  public CollectionWorker(Collection<T> oldCollection,
      ICollectionMergeObjectFactory<T, T2> factory,
      IIdentifierObjectProviderFactory<T2> providerFactory) {
    super(oldCollection, factory);
    _oldCollection = oldCollection;
    _factory = factory;
    _t2ProviderFactory = providerFactory;
  }

  /**
   * Sorts all components into new, not changed and to be deleted objects. New objects will be
   * built with the factory. Old objects which are neither new nor unchanged are to be deleted.
   * 
   * @param allCurrentComponents
   */
  public void calculate(Collection<T2> allCurrentComponents) {
    // Results accumulate across calls; the three lists are never cleared, so a second call appends
    // again.
    for (T2 component : allCurrentComponents) {
      T componentToAdd = getOldComponent(component);
      if (componentToAdd == null) {
        // model is not in oldmodelslist -> new
        // model or replacement of alot of
        // models
        componentToAdd = _factory.build(component);
        _newObjects.add(componentToAdd);
      } else {
        _notChangedObjects.add(componentToAdd);
      }
    }

    // Uses equals of T, not identifiers; matched old elements are found in _notChangedObjects, and
    // all others are marked for deletion.
    for (final T t : _oldCollection) {
      if (!(_newObjects.contains(t) || _notChangedObjects.contains(t))) {
        _objectsToDelete.add(t);
      }
    }
  }

  /**
   * Returns the live internal list, not a copy.
   */
  public Collection<T> getNewObjects() {
    return _newObjects;
  }

  public Collection<T> getNotChangedObjects() {
    return _notChangedObjects;
  }

  public Collection<T> getObjectsToDelete() {
    return _objectsToDelete;
  }

  @Override
  protected Object getT2Identifier(T2 component) {
    // Converts the component to an identifier comparable with getIdentifier of old elements;
    // called once per scanned old element.
    return _t2ProviderFactory.build(component);
  }
}
