package vellavex.utilities.collections;

/**
 * Maps an object of type T1 to an identifier of type T2.
 */
public interface IIdentifierProvider<T1, T2> {
    
    /**
     * @return The identifier of the given object.
     */
    public T2 getIdentifier(T1 object);
}
