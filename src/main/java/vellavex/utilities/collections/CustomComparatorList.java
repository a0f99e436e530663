/*
 * Copies a collection into an ArrayList of ObjectWrapper elements, each holding one element and
 * the shared ICompareWrappedObject. List operations that call equals on a wrapper, such as
 * contains, indexOf and remove(Object), therefore compare elements through that callback, while
 * hashCode still comes from the wrapped element.
 */
package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of wrapped elements whose equality is decided by a custom comparator.
 *
 * @param <E> the type of elements in this list
 * 
 */
public class CustomComparatorList<E> extends ArrayList<CustomComparatorList.ObjectWrapper<E>>{
    private static final long serialVersionUID = -2905257408298296234L;

    public static interface ICompareWrappedObject<E>{
        boolean compare(E obj1, E obj2);
    }

    public static class ObjectWrapper<E>{
        private E _object;
        private ICompareWrappedObject<E> _comparator;

        public ObjectWrapper(E object, ICompareWrappedObject<E> comparator) {
            _object = object;
            _comparator = comparator;
        }

        @Override
        public int hashCode() {
            return _object.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return _comparator.compare(_object, ((ObjectWrapper<E>) obj)._object);
        }
    }

    /**
     * Wrappers are added in the collection's iteration order, all sharing the one comparator.
     */
    public CustomComparatorList(Collection<E> collection, ICompareWrappedObject<E> comparator) {
        super(new ArrayList<>());

        for (E object : collection) {
            add(new ObjectWrapper<>(object, comparator));
        }
    }
}
