package vellavex.utilities.merge;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractCollectionWorker<T extends IIdentifierObjectProvider, T2> {

  protected Collection<T> _oldCollection;
  protected ICollectionMergeObjectFactory<T, T2> _factory;

  public AbstractCollectionWorker(Collection<T> oldCollection, ICollectionMergeObjectFactory<T, T2> factory) {
    _oldCollection = oldCollection;
    _factory = factory;
  }

  /**
   * Finds new models in all components and adds it to a new list. The components which are not
   * changed will be added again to the new list. New models will be built with the factory.
   * 
   * @param allCurrentComponents
   * @return Collection with all new components
   */
  public Collection<T> update(Collection<T2> allCurrentComponents) {
    // Output keeps the order and count of allCurrentComponents; an unmatched component is replaced
    // by whatever the factory builds, including null.
    Collection<T> newSendingComponents = new ArrayList<T>();
    for (T2 component : allCurrentComponents) {
      T componentToAdd = getOldComponent(component);
      if (componentToAdd == null) {
        // model is not in oldmodelslist -> new
        // model or replacement of alot of
        // models
        componentToAdd = _factory.build(component);
      }
      newSendingComponents.add(componentToAdd);
    }
    return newSendingComponents;
  }

  protected T getOldComponent(T2 component) {
    return getExistingComponent(component, _oldCollection);
  }

  /**
   * Linear scan, so update is quadratic. The first element with an equal, non-null identifier
   * wins, and getT2Identifier runs once per scanned element.
   */
  protected T getExistingComponent(T2 component, Collection<T> collection) {
    for (final T sendingComponent : collection) {
      final Object identifier = sendingComponent.getIdentifier();
      final Object t2Identifier = getT2Identifier(component);
      if (identifier != null && identifier.equals(t2Identifier)) {
        return sendingComponent;
      }
    }
    return null;
  }

  /**
   * By default the component itself is compared with each identifier through equals.
   */
  protected Object getT2Identifier(T2 component) {
    return component;
  }
}
