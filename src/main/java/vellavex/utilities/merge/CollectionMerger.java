package vellavex.utilities.merge;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Merges collections so that new elements in the target collection are added to a new array.
 * 
 * @param <T> The element type stored in the new array.
 */
public class CollectionMerger<T extends IIdentifierObjectProvider, T2>
    extends AbstractCollectionWorker<T, T2> {

  public CollectionMerger(Collection<T> oldCollection,
      ICollectionMergeObjectFactory<T, T2> factory) {
    super(oldCollection, factory);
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
  @Override
  public Collection<T> update(Collection<T2> allCurrentComponents) {
    // Gives the same result as the base update. Components sharing an identifier each receive the
    // same old element, so that element can appear more than once in the result.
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
}
