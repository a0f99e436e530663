/*
 * Multi-value map keeping keys in a TreeMap ordered by the given comparator, with each key's
 * values held in insertion order in an ArrayList.
 */
package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SortedMultiValueMap<T_Key,T_ValueElement> extends AbstractMultiValueMap<T_Key,T_ValueElement,List<T_ValueElement>> {

  private static final long serialVersionUID = -1719591430702953076L;
  private final Comparator<? super T_Key> _comparator;
  
  public SortedMultiValueMap() {
    // A null comparator makes the TreeMap use the keys' natural ordering, so keys must then be
    // Comparable.
    _comparator = null;
  }

  public SortedMultiValueMap(Comparator<? super T_Key> comparator) {
    _comparator = comparator;
  }
  
  @Override
  protected Map<T_Key,List<T_ValueElement>> createMap() {
    return new TreeMap<T_Key,List<T_ValueElement>>(_comparator);
  }

  @Override
  protected List<T_ValueElement> createEmptyValueCollection() {
    // A shared immutable empty list: adding to it throws UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  protected List<T_ValueElement> createValueCollection() {
    return new ArrayList<T_ValueElement>();
  }

  @Override
  protected List<T_ValueElement> createValueCollection(Collection<T_ValueElement> original) {
    // Copies, so later changes to original do not reach the map.
    return new ArrayList<T_ValueElement>(original);
  }

  @Override
  protected List<T_ValueElement> createUnmodifiableValueCollection(List<T_ValueElement> valueCollection) {
    // A read-only view backed by the list, so it shows later changes made through the map.
    return Collections.unmodifiableList(valueCollection);
  }

}
