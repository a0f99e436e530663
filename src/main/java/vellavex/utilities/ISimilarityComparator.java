package vellavex.utilities;

/**
 * Interface for a comparator, an ordering mechanism, that can measure the
 * similarity of two objects.
 *
 * @param <T_ElementType>
 *          type of element values
 * @param <T_SearchType>
 *          type of search-key values
 */
public interface ISimilarityComparator<T_ElementType, T_SearchType> {
  /**
   * Returns a value larger than zero indicating similarity, if there is partial
   * similarity in the two objects as parameters. If the objects are not similar,
   * the value returned is smaller than 0.
   *
   * @param thePos
   *          the element to compare
   * @param theSearch what to search in the position
   * @return int amount of similarity, tending to large values for high similarity,
   *         and to negative values for no similarity (small values).
   */
  public int getSimilarity(T_ElementType thePos, T_SearchType theSearch);

}
