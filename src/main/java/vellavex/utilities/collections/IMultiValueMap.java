/*
 * Interface for a map from each key to a collection of values, where put adds one element under a
 * key and removal works per element, per key, or per value across all keys.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * A map containing multiple values, aka <code>m[x] = { y, z, ... }</code>.
 */
public interface IMultiValueMap<T_Key, T_ValueElement> {

    /**
     * Returns one shared instance, cast unchecked to whatever key and value types the caller asks
     * for.
     */
    public static <X, Y> IMultiValueMap<X, Y> empty() {

        return (IMultiValueMap<X, Y>) EmptyMultiValueMap.INSTANCE;
    }
    
    public Collection<T_ValueElement> get(Object key);

    public boolean put(T_Key key, T_ValueElement value);

    public void putAll(T_Key key, Collection<T_ValueElement> values);
    
    public boolean remove(T_Key key, T_ValueElement value);
    
    /**
     * @param key not null
     * @return The removed value, possibly null.
     */
    public Collection<T_ValueElement> remove(T_Key key);
    
    public void removeValue(T_ValueElement value);
    
    public IMultiValueMap<T_Key, T_ValueElement> toUnmodifiable();
    
    public void clear();

    public boolean isEmpty();

    public int size();
    
    public boolean containsKey(Object key);

    public Collection<? extends Collection<T_ValueElement>> values();

    public Collection<T_Key> keySet();

    /**
     * Concatenates every key's collection into one stream, following the order in which values()
     * yields them.
     */
    public default Stream<T_ValueElement> flattenedValues() {
        
        return values().stream().flatMap(Collection::stream);
    }
}
