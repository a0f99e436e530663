/*
 * Stores ints as bits in a SparseBitSet and exposes them as a Collection of Integer, with
 * primitive int methods alongside the boxed ones. Union, intersection and difference work on whole
 * bit sets when both sides are IntCollection, and fall back to per-element loops otherwise.
 * Iteration, getAll, toBitSet and forEach each walk the set bits in ascending order with
 * nextSetBit until it returns -1. Serialization writes only the bit set.
 */
package vellavex.utilities.collections;

import com.zaxxer.sparsebits.SparseBitSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;
import java.util.function.Consumer;
import java.util.stream.Collector;

/**
 * IntCollection using {@link SparseBitSet}
 * 
 * {@link #toArray()}, {@link #containsAll} and {@link #retainAll} are not supported,
 * {@link #addAll(Collection)} only accepts an IntCollection.
 *
 */
@SuppressWarnings("unused")
public class IntCollection implements Collection<Integer>, Serializable {

    private static final long serialVersionUID = 4206631381147262949L;

    //TODO is BitSet better for array creation?
    private SparseBitSet _bitSet = new SparseBitSet();

    /**
     * Replaces the default bit set from the field initializer with one sized for initialSize bits;
     * the collection still holds no elements.
     */
    public IntCollection(int initialSize) {

        _bitSet = new SparseBitSet(initialSize);
    }

    public IntCollection() {

    }

    /**
     * An IntCollection source has its bit set cloned rather than shared, so later changes to
     * either side stay separate. Any other collection is added element by element, and a null
     * element fails when add unboxes it.
     */
    public IntCollection(Collection<Integer> integers) {

        if (integers instanceof IntCollection) {
            _bitSet = ((IntCollection) integers)._bitSet.clone();
        } else {
            integers.forEach(this::add);
        }
    }

    public void add(final int value) {

        _bitSet.set(value);
    }

    /**
     * Either branch ends with the bit cleared. For example, value 65536 gives 1 against 0 for
     * 65535, so it is tested first; value 5 gives 0 against 0 and is cleared directly; value 0
     * gives 0 against -1, so it is tested first.
     */
    public void remove(final int value) {

        // Membership is only checked first when value and value - 1 lie in different 16-bit blocks.
        if (value >> 16 != ((value - 1) >> 16)) {
            if (_bitSet.get(value)) {
                _bitSet.clear(value);
            }
        } else {

            _bitSet.clear(value);
        }
    }

    public boolean contains(final int value) {

        return _bitSet.get(value);
    }

    /**
     * Clones the bit set into a fresh instance rather than sharing it, so the copy and this
     * collection can be changed independently.
     */
    public IntCollection copy() {

        IntCollection intCache = new IntCollection();
        intCache._bitSet = this._bitSet.clone();
        return intCache;
    }

    /**
     * Returns the union in a new collection built from copy(); neither this collection nor cache
     * is modified. For example, {1,2} merged with {2,5} gives {1,2,5}.
     */
    public IntCollection merge(final IntCollection cache) {

        IntCollection copy = copy();
        copy.addAll(cache);

        return copy;
    }

    /**
     * In-place union, done as a bitwise OR of the two bit sets.
     */
    public void addAll(final IntCollection cache) {

        _bitSet.or(cache._bitSet);
    }
    
    /**
     * In-place difference that clears every bit set in cache.
     */
    public void andNot(final IntCollection cache) {

        _bitSet.andNot(cache._bitSet);
    }

    /**
     * Other collections are walked one element at a time; a null element fails on unboxing before
     * clear is reached.
     */
    public void andNot(final Collection<Integer> cache) {

        if (!(cache instanceof IntCollection)) {

            for (final Integer integer : cache) {
                _bitSet.clear(integer);
            }

        } else {
            andNot((IntCollection) cache);
        }
    }
    
    /**
     * In-place intersection that keeps only the values also present in cache.
     */
    public void and(final IntCollection cache) {

        _bitSet.and(cache._bitSet);
    }
    
    /**
     * The array is sized by cardinality and filled in ascending order by jumping from one set bit
     * to the next; nextSetBit returns -1 past the last bit, which ends the loop. For example,
     * {7,3} yields [3,7], and an empty collection yields a zero-length array.
     */
    public int[] getAll() {

        final int[] result = new int[_bitSet.cardinality()];
        int j = 0;

        int i = _bitSet.nextSetBit(0);
        while (i >= 0) {
            result[j++] = i;

            i = _bitSet.nextSetBit(i + 1);
        }
        
        return result;
    }

    /**
     * Delegates to the bit set's length, which is not the element count; size() returns the count.
     */
    public int length() {

        return _bitSet.length();
    }
    
    @Override
    public boolean equals(Object obj) {

        // Requires the exact same class, so an instance never equals a subclass instance or
        // another Collection holding the same integers.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        } else {
            return _bitSet.equals(((IntCollection) obj)._bitSet);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {

        return _bitSet.hashCode();
    }

    /**
     * Toggles membership over the range as SparseBitSet.flip defines it: present values are
     * removed and absent ones are added.
     */
    public void flip(final int from, final int to){
        _bitSet.flip(from, to);
        
    }

    @Override
    public void forEach(Consumer<? super Integer> action) {

        // Visits the values in ascending order, boxing each one for the consumer.
        int i = _bitSet.nextSetBit(0);
        while (i >= 0) {

            action.accept(i);
            i = _bitSet.nextSetBit(i + 1);
        }
    }

    @Override
    public String toString() {

        return _bitSet.toString();
    }

    @SuppressWarnings("unused")
    private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {

        // Restores only the bit set, mirroring writeObject.
        _bitSet = (SparseBitSet) stream.readObject();
    }
    
    @SuppressWarnings("unused")
    private void writeObject(final ObjectOutputStream stream) throws IOException {

        stream.writeObject(_bitSet);
    }

    public BitSet toBitSet() {

        // The BitSet is presized from the sparse set's size, then filled with each set bit in
        // ascending order.
        final BitSet bitSet = new BitSet(_bitSet.size());

        int i = _bitSet.nextSetBit(0);
        while (i >= 0) {

            bitSet.set(i);
            i = _bitSet.nextSetBit(i + 1);
        }

        return bitSet;
    }
    
    @Override
    public int size() {

        return _bitSet.cardinality();
    }

    @Override
    public boolean isEmpty() {

        return _bitSet.isEmpty();
    }

    @Override
    public boolean contains(Object o) {

        // Any argument that is not an Integer, including null, throws IllegalArgumentException
        // instead of returning false.
        if (!(o instanceof Integer)) {
            throw new IllegalArgumentException();
        }
        
        return _bitSet.get((Integer) o);
    }

    @Override
    public Iterator<Integer> iterator() {

        // Boxing happens in the default next() of PrimitiveIterator.OfInt, which wraps nextInt.
        return primitiveIterator();
    }
    
    /**
     * @return non-boxing iterator.
     */
    public PrimitiveIterator.OfInt primitiveIterator() {
        
        return new PrimitiveIterator.OfInt() {
            // Holds the next value to return, or -1 once no further set bit exists.
            int _next;
        
            {
                _next = _bitSet.nextSetBit(0);
            }

            @Override
            public boolean hasNext() {

                if (_next != -1) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public int nextInt() {
                
                if (_next != -1) {
                    final int ret = _next;

                    // Advances using the live bit set, so values added after creation above the
                    // returned one are still visited.
                    _next = _bitSet.nextSetBit(_next + 1);

                    return ret;
                } else {
                    throw new NoSuchElementException();
                }
            }
        };
    }

    /**
     * @throws UnsupportedOperationException
     **/
    @Override
    public Object[] toArray() {

        throw new java.lang.UnsupportedOperationException();
    }

    /**
     *  @throws UnsupportedOperationException
     **/
    @SuppressWarnings("hiding")
    @Override
    public <T> T[] toArray(T[] a) {

        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException
     **/
    @Override
    public boolean containsAll(Collection<?> c) {

        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException if input is not IntCollection
     **/
    @Override
    public boolean addAll(Collection<? extends Integer> c) {

        // Returns true only if the union grew the element count. For example, {1,2} plus {2,3}
        // moves the size from 2 to 3, giving true, while {1,2} plus {1} leaves the size at 2,
        // giving false.
        if(c instanceof IntCollection){
            final int size = size();
            addAll((IntCollection) c);
            if (size != size()) {
                return true;
            } else {
                return false;
            }
        } else {

            throw new java.lang.UnsupportedOperationException();
        }
    }

    /**
     * @throws IllegalArgumentException if input is not IntCollection and contains a non-Integer
     **/
    @Override
    public boolean removeAll(Collection<?> c) {

        if (c instanceof IntCollection) {

            final int size = size();
            andNot((IntCollection) c);
            if (size != size()) {
                return true;
            } else {
                return false;
            }
        } else {
            // Other collections go through remove(Object) per element, so a non-Integer element
            // throws only after the earlier elements have already been removed.
            boolean changed = false;
            for (Object object : c) {
                changed |= remove(object);
            }
            return changed;
        }
    }

    /**
     * @throws UnsupportedOperationException
     **/
    @Override
    public boolean retainAll(Collection<?> c) {

        throw new java.lang.UnsupportedOperationException();
    }
    
    @Override
    public boolean add(Integer e) {

        // Reads membership before setting, so the result tells whether the value was new; a null
        // argument fails on unboxing.
        final boolean contained = _bitSet.get(e);
        _bitSet.set(e);
        return !contained;
    }
    
    /**
     * @throws IllegalArgumentException if o is not an Integer.
     */
    @Override
    public boolean remove(Object o) {
        
        if (!(o instanceof Integer)) {
            throw new IllegalArgumentException();
        }
        
        if (_bitSet.get((Integer) o)) {
            _bitSet.clear((Integer) o);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clear() {

        _bitSet.clear();
    }

    /**
     * Builds an IntCollection from a stream of Integer through add, so null stream elements fail.
     */
    public static Collector<Integer, ?, IntCollection> collect()  {
        return Collector.of(
                IntCollection::new, 
                IntCollection::add, 
                (left, right) -> {
                    // The combiner folds the collection with fewer elements into the one with more
                    // and returns the larger one; when the counts are equal, left absorbs right.
                    if (left.size() < right.size()) {
                        right.addAll(left);
                        return right;
                    } else {
                        left.addAll(right);
                        return left;
                    }
                });
    }
}
