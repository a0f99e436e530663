/*
 * Lets one type be used both as a Map and as a source of an estimated size.
 */
package vellavex.utilities.collections;

import java.util.Map;

@SuppressWarnings("unused")
public interface IEstimatedSizeMap<K, V> extends Map<K, V>, IEstimatedSize {
    
}
