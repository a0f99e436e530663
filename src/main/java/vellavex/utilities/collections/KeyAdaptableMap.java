/*
 * Presents a map keyed by T_AdaptedKey as one keyed by T_Key, converting every incoming key with
 * the converter's toAdaptedKey before it reaches the delegate. Values pass through unchanged, and
 * size, emptiness and clear go straight to the delegate. The key and entry views are wrapped in
 * ValueAdaptableSet so that keys are converted back with toKey as they come out. All entries live
 * only in the delegate.
 */
package vellavex.utilities.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map that is adaptable so that the externally fixed type <code>T_AdaptedKey</code>
 * can be used as opposed to the given one.
 */
public class KeyAdaptableMap<T_AdaptedKey, T_Key, T_Value> implements Map<T_Key, T_Value> {

    /**
     * Backing map that holds every entry under its adapted key; each read and write reaches it.
     */
    private Map<T_AdaptedKey, T_Value> _delegate;

    /**
     * Must map equal T_Key values to equal adapted keys, or lookups miss entries that put stored.
     */
    private IAdaptableValuesConverter<T_AdaptedKey, T_Key> _converter;

    public KeyAdaptableMap(final Map<T_AdaptedKey, T_Value> delegate,
                           final IAdaptableValuesConverter<T_AdaptedKey, T_Key> converter) {

        _delegate = delegate;
        _converter = converter;
    }

    @Override
    public int size() {

        return _delegate.size();
    }

    @Override
    public boolean isEmpty() {

        return _delegate.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {

        // The unchecked cast hands the key to the converter without a type check; the lookup then
        // uses the adapted form.
        return _delegate.containsKey(_converter.toAdaptedKey((T_Key) key));
    }

    @Override
    public boolean containsValue(Object value) {

        // Values are stored unconverted, so the delegate can be asked directly.
        return _delegate.containsValue(value);
    }

    @Override
    public T_Value get(Object key) {

        return _delegate.get(_converter.toAdaptedKey((T_Key) key));
    }

    @Override
    public T_Value put(T_Key key, T_Value value) {

        return _delegate.put(_converter.toAdaptedKey(key), value);
    }

    @Override
    public T_Value remove(Object key) {

        return _delegate.remove(_converter.toAdaptedKey((T_Key) key));
    }

    @Override
    public void putAll(Map<? extends T_Key, ? extends T_Value> m) {

        for (Map.Entry<? extends T_Key, ? extends T_Value> entry : m.entrySet()) {

            // Each key is converted on its own, so two source keys with the same adapted key end
            // as one entry, and the one put last wins.
            _delegate.put(_converter.toAdaptedKey(entry.getKey()), entry.getValue());
        }
    }

    @Override
    public void clear() {

        _delegate.clear();
    }

    @Override
    public Set<T_Key> keySet() {

        // Wraps the delegate's key set with the same converter instead of copying it.
        return new ValueAdaptableSet<T_AdaptedKey, T_Key>(_delegate.keySet(), _converter);
    }

    @Override
    public Collection<T_Value> values() {

        //FIXME this is probably broken in presence of duplicate values and collisions!
        // We need to expose a delegating collection.
        return _delegate.values();
    }

    @Override
    public Set<Entry<T_Key, T_Value>> entrySet() {

        // Entries are adapted in both directions by wrapping. The wrappers convert the key on each
        // getKey call, and getValue and setValue act on the wrapped entry, so setValue writes
        // through to it.
        return new ValueAdaptableSet<Map.Entry<T_AdaptedKey, T_Value>, Map.Entry<T_Key, T_Value>>(
            _delegate.entrySet(),
            new IAdaptableValuesConverter<Map.Entry<T_AdaptedKey, T_Value>, Map.Entry<T_Key, T_Value>> () {

                @Override
                public Map.Entry<T_AdaptedKey, T_Value> toAdaptedKey(Entry<T_Key, T_Value> entry) {

                    // These wrappers keep Object's identity-based equals and hashCode, so two
                    // wrappers of the same entry are not equal.
                    return new Map.Entry<T_AdaptedKey, T_Value>() {

                        @Override
                        public T_AdaptedKey getKey() {

                            return _converter.toAdaptedKey(entry.getKey());
                        }

                        @Override
                        public T_Value getValue() {

                            return entry.getValue();
                        }

                        @Override
                        public T_Value setValue(T_Value value) {

                            return entry.setValue(value);
                        }
                    };
                }

                @Override
                public Entry<T_Key, T_Value> toKey(Map.Entry<T_AdaptedKey, T_Value> entry) {

                    return new Map.Entry<T_Key, T_Value>() {

                        @Override
                        public T_Key getKey() {

                            return _converter.toKey(entry.getKey());

                        }

                        @Override
                        public T_Value getValue() {

                            return entry.getValue();
                        }

                        @Override
                        public T_Value setValue(T_Value value) {

                            return entry.setValue(value);
                        }
                    };
                }
            });
    }
}
