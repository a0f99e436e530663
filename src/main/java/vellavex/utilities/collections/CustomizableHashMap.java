package vellavex.utilities.collections;

import gnu.trove.map.hash.THashMap;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * The <code>CustomizableHashMap</code> extends the <code>THashMap</code> class.
 * It provides for each entry in the different collections a toString()-like representation with a
 * neat breakdown of the entries.
 * Additionally it provides default implementations for hashcode and equals, which use either the objects'
 * hashcode and equals methods or the object identity.
 * 
 * @param <T_Key> type of the keys in this map
 * @param <T_Value> type of the values in this map
 */
public class CustomizableHashMap<T_Key, T_Value> extends THashMap<T_Key, T_Value>
        implements Map<T_Key, T_Value>, Cloneable, Serializable {
    /**
     * Key hashing and key equality are delegated to the providers. A null provider falls back to
     * THashMap's own behaviour.
     */
    private static final long serialVersionUID = 1L;

    public interface HashCodeProvider<T> {
        int calculateHashCode(T object);
    }

    public interface EqualsProvider<T> {
        boolean equals(T object1, T object2);
    }

    public interface ToStringProvider<T_Key, T_Value> {
        String getKeyAsString(T_Key key);

        String getValueAsString(T_Value value);

        String getKeyValuePairsAsString(String[] keys, String[] values);
    }

    /**
     * A default implementation for a hashcode calculation method based on the
     * {@link Object#hashCode()} method.
     */
    public static final HashCodeProvider<Object> DEFAULT_HASHCODE_PROVIDER = new HashCodeProvider<Object>() {
        @Override
        public int calculateHashCode(Object object) {
            // A null key hashes to 0.
            return object == null ? 0 : object.hashCode();
        }
    };

    /**
     * A default implementation for a hashcode calculation method based on the
     * object identity.
     */
    public static final HashCodeProvider<Object> IDENTITY_HASHCODE_PROVIDER = new HashCodeProvider<Object>() {
        @Override
        public int calculateHashCode(Object object) {
            return object == null ? 0 : System.identityHashCode(object);
        }
    };

    /**
     * A default implementation for an equals-operation based on the object identity.
     */
    public static final EqualsProvider<Object> IDENTITY_EQUALS_PROVIDER = new EqualsProvider<Object>() {
        @Override
        public boolean equals(Object object1, Object object2) {
            if (object1 == object2) {
                return true;
            }

            return false;
        }
    };

    /**
     * A default implementation for an equals-operation based on the 
     * {@link Object#equals(Object)} method. 
     */
    public static final EqualsProvider<Object> DEFAULT_EQUALS_PROVIDER = new EqualsProvider<Object>() {
        @Override
        public boolean equals(Object object1, Object object2) {
            // Two nulls are equal; a null first argument against a non-null second is unequal;
            // otherwise object1.equals decides.
            return object1 == object2 ? true : object1 == null ? false : object1.equals(object2);
        }
    };

    public static class DefaultToStringProvider<T_Key, T_Value> implements ToStringProvider<T_Key, T_Value> {
        @Override
        public String getKeyAsString(T_Key key) {
            return key == null ? "<null>" : key.toString();
        }

        @Override
        public String getValueAsString(T_Value value) {
            return value == null ? "<null>" : value.toString();
        }

        /**
         * values must be at least as long as keys, since values[i] is read for every key. Column
         * widths are the longest entry or header. For keys "a","long" and values "x": maxKey=4,
         * maxValue=5, separator length 4+3+5=12.
         */
        @Override
        public String getKeyValuePairsAsString(String[] keys, String[] values) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter out = new PrintWriter(stringWriter);

            int maxKey = "Key".length();
            int maxValue = "Value".length();

            int i;
            for (i = 0; i < keys.length; ++i) {
                maxKey = Math.max(maxKey, keys[i].length());
                maxValue = Math.max(maxValue, values[i].length());
            }

            char[] characters = new char[maxKey];
            Arrays.fill(characters, ' ');
            String keySpaces = new String(characters);

            characters = new char[maxValue];
            Arrays.fill(characters, ' ');
            String valueSpaces = new String(characters);

            characters = new char[maxKey + 3 + maxValue];
            Arrays.fill(characters, '=');
            String headerSeparator = new String(characters);

            characters = new char[maxKey + 3 + maxValue];
            Arrays.fill(characters, '-');
            String contentSeparator = new String(characters);

            // Padding and then cutting to the column width aligns every cell. No content is cut,
            // because the width is the maximum length.
            out.print(("Key" + keySpaces).substring(0, maxKey));
            out.print(" | ");
            out.print(("Value" + valueSpaces).substring(0, maxValue));
            out.println();
            out.println(headerSeparator);

            for (i = 0; i < keys.length; ++i) {
                out.print((keys[i] + keySpaces).substring(0, maxKey));
                out.print(" | ");
                out.print((values[i] + valueSpaces).substring(0, maxValue));
                out.println();
                out.println(contentSeparator);
            }

            out.flush();

            return stringWriter.toString();
        }
    }

    public static final ToStringProvider<Object, Object> DEFAULT_TOSTRING_PROVIDER = new DefaultToStringProvider<>();

    private HashCodeProvider<? super T_Key> _hashCodeProvider;
    private EqualsProvider<? super T_Key> _equalsProvider;
    /**
     * Each constructor replaces this default with the provider it is given.
     */
    private ToStringProvider<? super T_Key, ? super T_Value> _toStringProvider = DEFAULT_TOSTRING_PROVIDER;

    /**
     * Create an instance of a new <code>CustomizableHashMap</code> with the given capacity and
     * load factor.
     *
     * @param initialCapacity the initial capacity
     * @param loadFactor the load factor
     */
    public CustomizableHashMap(int initialCapacity, float loadFactor,
            ToStringProvider<? super T_Key, ? super T_Value> toStringProvider,
            HashCodeProvider<? super T_Key> hashCodeSupplier, EqualsProvider<? super T_Key> equalsSupplier) {
        super(initialCapacity, loadFactor);

        _hashCodeProvider = hashCodeSupplier;
        _equalsProvider = equalsSupplier;
        _toStringProvider = toStringProvider;
    }

    /**
     * Create an instance of a new <code>CustomizableHashMap</code> with the given capacity and the
     * default load factor (0.5).
     *
     * @param initialCapacity the initial capacity
     */
    public CustomizableHashMap(int initialCapacity, ToStringProvider<? super T_Key, ? super T_Value> toStringProvider,
            HashCodeProvider<? super T_Key> hashCodeSupplier, EqualsProvider<? super T_Key> equalsSupplier) {
        // Load factor 0.5.
        this(initialCapacity, DEFAULT_LOAD_FACTOR, toStringProvider, hashCodeSupplier, equalsSupplier);
    }

    public CustomizableHashMap(ToStringProvider<? super T_Key, ? super T_Value> toStringProvider,
            HashCodeProvider<? super T_Key> hashCodeSupplier, EqualsProvider<? super T_Key> equalsSupplier) {
        super();

        _hashCodeProvider = hashCodeSupplier;
        _equalsProvider = equalsSupplier;
        _toStringProvider = toStringProvider;
    }

    /**
     * Create an instance of a new <code>CustomizableHashMap</code> which is initially
     * filled with the values from the given map.
     *
     * @param map the map to copy all values from
     */
    public CustomizableHashMap(Map<? extends T_Key, ? extends T_Value> map,
            ToStringProvider<? super T_Key, ? super T_Value> toStringProvider,
            HashCodeProvider<? super T_Key> hashCodeSupplier, EqualsProvider<? super T_Key> equalsSupplier) {
        // The entries are copied only after the providers are assigned, so they are hashed with them.
        super(map.size());

        _hashCodeProvider = hashCodeSupplier;
        _equalsProvider = equalsSupplier;
        _toStringProvider = toStringProvider;
        putAll(map);
    }

    /**
     * This hash method implementation allows the users to specify a hash method via lambda function
     *
     * @param key key of the stored value
     */
    @Override
    protected int hash(Object key) {
        if (_hashCodeProvider != null) {
            // Lookups may pass keys of any type through this unchecked cast, so the provider must
            // cope with them.
            return _hashCodeProvider.calculateHashCode((T_Key) key);
        }

        return super.hash(key);
    }

    /**
     * Compares two keys via a equals-lambda function
     *
     * @param object1 first key
     * @param object2 second key
     */
    @Override
    protected boolean equals(Object object1, Object object2) {
        if (_equalsProvider != null) {
            return _equalsProvider.equals((T_Key) object1, (T_Key) object2);
        }

        return super.equals(object1, object2);
    }

    @Override
    public String toString() {
        return toString(this, _toStringProvider);
    }

    public static final <T_Key, T_Value> String toString(
            Map<T_Key, T_Value> map,
            ToStringProvider<? super T_Key, ? super T_Value> toStringProvider) {
        // Pairs the i-th key with the i-th value. This relies on keySet() and values() iterating
        // in the same order.
        String[] keyStrings = new String[map.keySet().size()];
        String[] valueStrings = new String[map.values().size()];
        Iterator<T_Key> keyIterator = map.keySet().iterator();
        Iterator<T_Value> valueIterator = map.values().iterator();

        for (int i = 0; i < keyStrings.length; ++i) {
            keyStrings[i] = toStringProvider.getKeyAsString(keyIterator.next());
            valueStrings[i] = toStringProvider.getValueAsString(valueIterator.next());
        }

        return toStringProvider.getKeyValuePairsAsString(keyStrings, valueStrings);
    }
}
