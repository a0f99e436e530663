/*
 * Keeps a map from each key to a bucket collection of values. The map is created lazily by getMap
 * through the subclass hooks createMap and the createValueCollection methods. put and putAll add
 * into the key's bucket and skip each element for which checkUniqueValue reports a match. The
 * removal methods drop a bucket they leave empty, and get and remove(key) answer
 * createEmptyValueCollection instead of null. toUnmodifiable wraps the instance in a nested view
 * that reads through the same backing map and throws UnsupportedOperationException from every
 * mutator it overrides.
 */
package vellavex.utilities.collections;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * T_ValueCollection is the bucket type kept per key; subclasses pick the concrete bucket and
 * backing map through the abstract factory methods below.
 */
public abstract class AbstractMultiValueMap<
        T_Key,
        T_ValueElement,
        T_ValueCollection extends Collection<T_ValueElement>>
                implements IMultiValueMap<T_Key, T_ValueElement>, Serializable {
    private static final long serialVersionUID = -1686353073440593591L;

    /**
     * Read-only view that forwards every hook and read to the wrapped map, so it shows later
     * changes made through that map; buckets it hands out pass through
     * createUnmodifiableValueCollection first.
     */
    private static final class UnmodifiableMultiValueMap<
            T_Key,
            T_ValueElement,
            T_ValueCollection extends Collection<T_ValueElement>>
                    extends AbstractMultiValueMap<T_Key, T_ValueElement, T_ValueCollection> {
        private static final long serialVersionUID = -5319560018121249420L;

        /**
         * Entry used by entrySet: the key passes straight through, the bucket is wrapped read-only
         * on each getValue call, and setValue throws.
         */
        private class UnmodifiableEntry implements Map.Entry<T_Key, T_ValueCollection> {
            private final Map.Entry<T_Key, T_ValueCollection> _original;

            public UnmodifiableEntry(Map.Entry<T_Key, T_ValueCollection> original) {
                _original = original;
            }

            @Override
            public T_Key getKey() {
                return _original.getKey();
            }

            @Override
            public T_ValueCollection getValue() {
                return createUnmodifiableValueCollection(_original.getValue());
            }

            @Override
            public T_ValueCollection setValue(T_ValueCollection value) {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Wrapped map; getMap forwards to it, so the inherited size, isEmpty and containsKey
         * report the wrapped map's state.
         */
        private AbstractMultiValueMap<T_Key, T_ValueElement, T_ValueCollection> _map;

        UnmodifiableMultiValueMap(
                AbstractMultiValueMap<T_Key, T_ValueElement, T_ValueCollection> abstractMultiValueMap) {
            _map = abstractMultiValueMap;
        }

        @Override
        protected Map<T_Key, T_ValueCollection> getMap() {
            return _map.getMap();
        }

        @Override
        protected Map<T_Key, T_ValueCollection> createMap() {
            return _map.createMap();
        }

        @Override
        protected T_ValueCollection createEmptyValueCollection() {
            return _map.createEmptyValueCollection();
        }

        @Override
        protected T_ValueCollection createValueCollection() {
            return _map.createValueCollection();
        }

        @Override
        protected T_ValueCollection createUnmodifiableValueCollection(T_ValueCollection valueCollection) {
            return _map.createUnmodifiableValueCollection(valueCollection);
        }

        @Override
        protected T_ValueCollection createValueCollection(Collection<T_ValueElement> original) {
            return _map.createValueCollection(original);
        }

        @Override
        public boolean put(T_Key key, T_ValueElement value) {
            // The message ends with getSimpleName of the wrapped map's concrete class, so the
            // failing map type shows in the stack trace.
            throw new UnsupportedOperationException(
                    "multi-value map is not allowed to change: " + _map.getClass().getSimpleName());
        }

        @Override
        public void putAll(T_Key key, Collection<T_ValueElement> values) {
            throw new UnsupportedOperationException(
                    "multi-value map is not allowed to change: " + _map.getClass().getSimpleName());
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException(
                    "multi-value map is not allowed to change: " + _map.getClass().getSimpleName());
        }

        @Override
        public T_ValueCollection remove(T_Key key) {
            throw new UnsupportedOperationException(
                    "multi-value map is not allowed to change: " + _map.getClass().getSimpleName());
        }

        @Override
        public boolean remove(T_Key key, T_ValueElement value) {
            throw new UnsupportedOperationException(
                    "multi-value map is not allowed to change: " + _map.getClass().getSimpleName());
        }

        @Override
        public void removeValue(T_ValueElement value) {
            throw new UnsupportedOperationException(
                    "multi-value map is not allowed to change: " + _map.getClass().getSimpleName());
        }

        @Override
        public Collection<T_Key> keySet() {
            return Collections.unmodifiableCollection(_map.keySet());
        }

        @Override
        public T_ValueCollection get(Object key) {
            // _map.get already turns an absent key into createEmptyValueCollection, so the wrapper
            // hook receives either the stored bucket or that empty collection.
            return createUnmodifiableValueCollection(_map.get(key));
        }

        @Override
        public Collection<T_ValueCollection> values() {
            // Live view that hands out each bucket read-only, as the entries of entrySet do.
            return new AbstractCollection<T_ValueCollection>() {
                @Override
                public Iterator<T_ValueCollection> iterator() {
                    Iterator<T_ValueCollection> buckets = _map.values().iterator();
                    // No remove override, so the default Iterator.remove throws
                    // UnsupportedOperationException and this view cannot drop buckets.
                    return new Iterator<T_ValueCollection>() {
                        @Override
                        public boolean hasNext() {
                            return buckets.hasNext();
                        }

                        @Override
                        public T_ValueCollection next() {
                            return createUnmodifiableValueCollection(buckets.next());
                        }
                    };
                }

                @Override
                public int size() {
                    // One bucket per key, so this equals the number of buckets the iterator
                    // yields.
                    return _map.size();
                }
            };
        }

        @Override
        public Set<Map.Entry<T_Key, T_ValueCollection>> entrySet() {
            // Transform all access to Collection or bucket into unmodifiable instances
            Set<Map.Entry<T_Key, T_ValueCollection>> unmodifiableEntrySet = new HashSet<>();
            // Unlike values(), this set is filled once per call, so keys added to the wrapped map
            // afterwards do not appear in it; bucket contents are still read on each getValue.
            for (Map.Entry<T_Key, T_ValueCollection> entry : _map.entrySet()) {
                unmodifiableEntrySet.add(new UnmodifiableEntry(entry));
            }

            return Collections.unmodifiableSet(unmodifiableEntrySet);
        }

        @Override
        public String toString() {
            return _map.toString();
        }
    }

    /**
     * Called once, on first use, by getMap; a null result fails there.
     */
    protected abstract Map<T_Key, T_ValueCollection> createMap();

    /**
     * Answer of get and remove(key) when the key is absent.
     */
    protected abstract T_ValueCollection createEmptyValueCollection();

    /**
     * Used only by the read-only view to wrap each bucket it returns.
     */
    protected abstract T_ValueCollection createUnmodifiableValueCollection(T_ValueCollection valueCollection);

    /**
     * Fresh bucket for the first value put under a key.
     */
    protected abstract T_ValueCollection createValueCollection();

    /**
     * Bucket for putAll on an absent key, built from the given elements.
     */
    protected abstract T_ValueCollection createValueCollection(Collection<T_ValueElement> original);

    /**
     * Backing map, null until getMap first runs; toString reads the field directly so printing
     * does not create it.
     */
    private Map<T_Key, T_ValueCollection> _map;

    @Override
    public T_ValueCollection get(Object key) {
        // The stored bucket itself is returned, so adding to it writes into this map without going
        // through checkUniqueValue.
        T_ValueCollection value = getMap().get(key);
        if (value == null) {
            return createEmptyValueCollection();
        }

        return value;
    }

    @Override
    public AbstractMultiValueMap<T_Key, T_ValueElement, T_ValueCollection> toUnmodifiable() {
        return new UnmodifiableMultiValueMap<>(this);
    }

    @Override
    public boolean put(T_Key key, T_ValueElement value) {
        // Example with the default check: put(k, 1) on an absent key creates bucket [1] and
        // returns true; a second put(k, 1) finds 1 via contains and returns false without adding.
        T_ValueCollection existingValues = getMap().get(key);
        if (existingValues == null) {
            existingValues = createValueCollection();
            existingValues.add(value);
            getMap().put(key, existingValues);
        } else {
            if (checkUniqueValue(value, existingValues)) {
                return false;
            }

            existingValues.add(value);
        }

        return true;
    }

    /**
     * True means the value counts as already present and put and putAll skip it; subclasses can
     * override this to change what counts as a duplicate.
     */
    protected boolean checkUniqueValue(T_ValueElement value, T_ValueCollection existingValues) {
        return existingValues.contains(value);
    }

    @Override
    public void putAll(T_Key key, Collection<T_ValueElement> values) {
        // Returning here means an empty input never creates a bucket for an absent key.
        if (values.isEmpty()) {
            return;
        }

        T_ValueCollection existingValues = getMap().get(key);
        if (existingValues != null) {
            for (T_ValueElement valueElement : values) {
                if (checkUniqueValue(valueElement, existingValues)) {
                    // skip duplicate
                    continue;
                }
                
                existingValues.add(valueElement);
            }
        } else {
            // Elements for an absent key go into the new bucket without checkUniqueValue, so
            // duplicates inside values survive only as far as createValueCollection(original)
            // keeps them.
            getMap().put(key, createValueCollection(values));
        }
    }

    @Override
    public boolean remove(T_Key key, T_ValueElement value) {
        T_ValueCollection existingValues = getMap().get(key);
        if (existingValues == null) {
            return false;
        }

        boolean removed = existingValues.remove(value);

        // Dropping the emptied bucket stops containsKey and size from counting the key, e.g.
        // removing 1 from [1] removes the key and returns true.
        if (existingValues.size() == 0) {
            getMap().remove(key);
        }

        return removed;
    }

    @Override
    public T_ValueCollection remove(T_Key key) {
        // Returns the removed bucket itself, or an empty collection instead of null when the key
        // was absent.
        T_ValueCollection value = getMap().remove(key);
        if (value == null) {
            return createEmptyValueCollection();
        }

        return value;
    }

    @Override
    public void removeValue(T_ValueElement value) {
        // Remove all values including the value from each entry and remove the entry, if it is empty
        // afterwards.
        Iterator<T_ValueCollection> it = getMap().values().iterator();
        while (it.hasNext()) {
            Collection<T_ValueElement> current = it.next();
            // The && short-circuit drops a bucket only when this call removed from it;
            // Collection.remove takes out one occurrence per bucket, so [1, 1] becomes [1] and
            // stays.
            if (current.remove(value) && current.isEmpty()) {
                it.remove();
            }
        }
    }

    @Override
    public int size() {
        // Counts keys, not values: buckets {a=[1, 2], b=[3]} give 2.
        return getMap().size();
    }

    @Override
    public boolean isEmpty() {
        return getMap().isEmpty();
    }

    @Override
    public void clear() {
        getMap().clear();
    }

    @Override
    public Collection<T_Key> keySet() {
        return getMap().keySet();
    }

    @Override
    public Collection<T_ValueCollection> values() {
        return getMap().values();
    }

    public Set<Map.Entry<T_Key, T_ValueCollection>> entrySet() {
        return getMap().entrySet();
    }

    @Override
    public boolean containsKey(Object key) {
        return getMap().containsKey(key);
    }

    /**
     * Creates the map on first use; Objects.requireNonNull makes a null from createMap fail here
     * with NullPointerException rather than on a later call.
     */
    protected Map<T_Key, T_ValueCollection> getMap() {
        if (_map == null) {
            _map = Objects.requireNonNull(createMap());
        }

        return _map;
    }

    @Override
    public String toString() {
        // Checking the field instead of calling getMap lets an untouched map print {} without
        // creating the backing map.
        if (_map != null) {
            return _map.toString();
        }

        return "{}";
    }
}
