package vellavex.utilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Array list which keeps its elements unique and maintains a lookup from each element to its index,
 * so that containment checks and index lookups work in near constant time.
 *
 * Please note: This implementation of the wrapper (array)list is not thread save and is not
 * guaranteed to be fully to implement all java API methods of a list. It is only ensured to have
 * fast access using its lookup data structure.  
 * Please note that the lookup is more space consuming than the array list itself.
 * 
 */
public class FastUniqueLookupArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID = -7958757710327538528L;

    /**
     * The super-list could do the uniqueness in a similar way but is not able to find duplicate entries and index
     * in near constant time.
     */
    private Map<E, Integer> _lookup = new HashMap<>();

    @Override
    public boolean add(E element) {
        int size = size();
        // The current size is the slot the element will occupy after super.add.
        Integer putIfAbsent = _lookup.putIfAbsent(element, size);
        if (putIfAbsent != null) {
            return false; // already there
        } else {
            return super.add(element);
        }
    }

    public void add(int index, E element) {
        Integer putIfAbsent = _lookup.putIfAbsent(element, index);
        if (putIfAbsent != null) {
            return; // already there
        }

        // update index of old elements shifting behind the added one
        for (int i = index; i < this.size(); ++i) {
            E e = this.get(i);
            _lookup.computeIfPresent(e, (k, oldIndex) -> (oldIndex + 1));
        }
        super.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        E oldValue = get(index);
        if (element.equals(oldValue)) {
            return element; // no change
        }
        // An element already present elsewhere leaves the list unchanged and returns the element,
        // not the old value.
        Integer putIfAbsent = _lookup.putIfAbsent(element, index);
        if (putIfAbsent != null) {
            return element; // already there
        }

        _lookup.remove(oldValue);
        return super.set(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        Collection<E> toAdd = updateLookup(c, size());

        // add non duplicates
        return (super.addAll(toAdd));
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        Collection<E> toAdd = updateLookup(c, index);

        // add non duplicates
        boolean result = super.addAll(index, toAdd);

        // update index of the old elements behind the inserted ones
        rebuildIndex(index + toAdd.size());

        return (result);
    }

    @Override
    public E remove(int index) {
        E oldValue = get(index);
        _lookup.remove(oldValue);

        // update index of old elements shifting down
        for (int i = index + 1; i < this.size(); ++i) {
            E e = this.get(i);
            _lookup.computeIfPresent(e, (k, oldIndex) -> (oldIndex - 1));
        }

        return super.remove(index);
    }

    @Override
    public boolean remove(Object object) {
        Integer index = _lookup.remove(object);

        if (index != null) {
            this.remove(index.intValue());
            return true;
        }

        // Only reached for objects absent from the lookup.
        return super.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        for (Object object : c) {
            _lookup.remove(object);
        }

        boolean result = (super.removeAll(c));
        if (result) {
            // Remaining elements may have shifted anywhere, so all indices are renumbered from 0.
            rebuildIndex(0);
        }

        return result;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        Iterator<E> keyIterator = _lookup.keySet().iterator();

        while (keyIterator.hasNext()) {
            E element = keyIterator.next();
            if (!c.contains(element)) {
                keyIterator.remove();
            }
        }

        boolean result = (super.retainAll(c));
        if (result) {
            rebuildIndex(0);
        }

        return result;
    }

    @Override
    public boolean contains(Object o) {
        return(_lookup.containsKey(o));
    }

    @Override
    public int indexOf(Object o) {
        Integer index = _lookup.get(o);
        return(index == null ? -1 : index);
    }

    @Override
    public int lastIndexOf(Object o) {
        return(indexOf(o)); // not optimal but we don't support duplicates
    }

    @Override
    public void clear() {
        // A fresh map replaces the old lookup rather than clearing it.
        _lookup = new HashMap<>();

        super.clear();
    }

    /**
     * This internal methods updates the lookup for a collection of elements and creates a new
     * collection without duplicates (if there are, none duplicates at all).
     *
     * @param collection collection to add to lookup, represents all elements to add at the given
     *            index
     * @param index insertion index
     *
     * @return collection only holding non-duplicates to add actually to the base list implementation
     */
    private Collection<E> updateLookup(Collection<? extends E> collection, int index) {
        // Skips elements already present and repeats within the collection. The index advances
        // only for accepted ones. Example: list [a] with addAll([b,a,b,c]) gives b=1 and c=2, and
        // toAdd is [b,c].
        Collection<E> toAdd = new ArrayList<>();

        int currentIndex = index;
        for (E element : collection) {
            Integer putIfAbsent = _lookup.putIfAbsent(element, currentIndex);
            if (putIfAbsent == null) {
                ++currentIndex;
                toAdd.add(element);
            }   // else already there
        }

        return(toAdd);
    }

    /**
     * This methods rebuilds the index for a particular range of indices in case the indices of some elements changed.
     *
     * @param startIndex the first index of the lowest index shift
     */
    private void rebuildIndex(int startIndex) {
        for (int i = startIndex; i < this.size(); ++i) {
            int newValue = i;
            // computeIfPresent only renumbers elements already in the lookup and never adds
            // entries.
            _lookup.computeIfPresent(this.get(i), (key, oldValue) -> newValue);
        }
    }

    @Override
    public void sort(Comparator<? super E> c) {
        super.sort(c);

        // re-build index
        rebuildIndex(0);
    }

    @Override
    public boolean equals(Object o) {
        // Note: equals is based on base implementation, so that the lookup data structure is not required
        return(super.equals(o));
    }

    @Override
    public int hashCode() {
        // Note: hash code is based on base implementation, so that the lookup data structure is not required
        return(super.hashCode());
    }
}
