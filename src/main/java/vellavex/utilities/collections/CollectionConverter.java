package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper to convert a collection of elements into a list of related identifiers. When an element
 * can't be converted into a valid identifier, it will be ignored.
 *
 * @param <T1> type of collection elements
 * @param <T2> type of converted identifiers
 */
public class CollectionConverter<T1, T2> {

    private Collection<T1> _collection;

    private IIdentifierProvider<T1, T2> _identifier;

    /**
     * Constructor is used to prepare the converter.
     *
     * @param collection collection of elements
     * @param identifier supplier of identifiers
     */
    public CollectionConverter(Collection<T1> collection, IIdentifierProvider<T1, T2> identifier) {
        _collection = collection;
        _identifier = identifier;
    }

    /**
     * This method performs the conversion of the elements to identifiers.
     *
     * @return list of related identifiers
     */
    public List<T2> convert() {
        // A null collection yields a new empty list rather than null.
        if (_collection == null) {
            return new ArrayList<>();
        }

        List<T2> retVal = new ArrayList<>();
        for (T1 object : _collection) {
            // Null elements and null identifiers are skipped, so the result can be shorter than
            // the input. Input order is kept.
            if (object != null) {
                T2 identifier = _identifier.getIdentifier(object);
                if (identifier != null) {
                    retVal.add(identifier);
                }
            }
        }

        return retVal;
    }
}
