/*
 * MultiValueMap variant whose checkUniqueValue answers false for every value and list of existing
 * values.
 */
package vellavex.utilities.collections;

import java.util.List;

public class NonUniqueValueMultiValueMap<K,V> extends MultiValueMap<K,V> {

  private static final long serialVersionUID = 9105445200296455326L;

  @Override
  protected boolean checkUniqueValue(V value, List<V> existingValues) {
    return false;
  }
  

}
