package vellavex.utilities.collections;

/**
 * A converter between two types, <code>T_Key</code> is actually used and <code>T_AdaptedKey</code>
 * is an externally fixed type.
 * 
 * Used by {@link ValueAdaptableSet} and {@link KeyAdaptableMap} resp.
 */
public interface IAdaptableValuesConverter<T_AdaptedKey, T_Key> {

    /** Converts from the non-fixed type to the externally fixed. */
    public T_AdaptedKey toAdaptedKey(T_Key key);

    /** Converts back from the fixed to the non-fixed type. */
    public T_Key toKey(T_AdaptedKey o);
}
