/*
 * Shared empty, read-only IMultiValueMap, reachable only through INSTANCE because the constructor
 * is private. Every query reports nothing: get and values give empty sets, keySet an empty list,
 * size 0 and containsKey false. Every mutator, clear included, throws
 * UnsupportedOperationException, and toUnmodifiable returns the same instance.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Collections;

class EmptyMultiValueMap implements IMultiValueMap<Object, Object> {

    public static final IMultiValueMap<Object, Object> INSTANCE = new EmptyMultiValueMap();

    private EmptyMultiValueMap() {
    }

    @Override
    public Collection<Object> get(Object key) {
        // Any key, null included, gets an empty set; no argument is ever inspected.
        return Collections.emptySet();
    }

    @Override
    public boolean put(Object key, Object value) {
        throw new UnsupportedOperationException("empty multi-value map is not allowed to change");
    }

    @Override
    public void putAll(Object key, Collection<Object> values) {
        throw new UnsupportedOperationException("empty multi-value map is not allowed to change");
    }

    @Override
    public boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException("empty multi-value map is not allowed to change");
    }

    @Override
    public Collection<Object> remove(Object key) {
        // Throws even though nothing could be removed, unlike get, which answers an empty
        // collection.
        throw new UnsupportedOperationException("empty multi-value map is not allowed to change");
    }

    @Override
    public void removeValue(Object value) {
        throw new UnsupportedOperationException("empty multi-value map is not allowed to change");
    }

    @Override
    public IMultiValueMap<Object, Object> toUnmodifiable() {
        return this;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("empty multi-value map is not allowed to change");
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean containsKey(Object key) {
        return false;
    }

    @Override
    public Collection<? extends Collection<Object>> values() {
        return Collections.emptySet();
    }

    @Override
    public Collection<Object> keySet() {
        return Collections.emptyList();
    }
}
