/*
 * Tests IntCollection as a set of ints. getAll returns the values in ascending order. merge
 * returns a new collection and leaves the receiver unchanged, while and and andNot change the
 * receiver in place. The single-value methods report whether anything changed, and calls with a
 * non-Integer or a general collection are refused.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class IntCollectionTest {

    @Test
    void bulkOrAndAndNotWorkOnTheBitSets() {
        // Values up to 70000 are covered, so the storage has to reach well past small ints.
        IntCollection left = new IntCollection(List.of(1, 5, 70000));
        IntCollection right = Stream.of(5, 9, 70000).collect(IntCollection.collect());
        IntCollection union = left.merge(right);
        assertArrayEquals(new int[] { 1, 5, 9, 70000 }, union.getAll());
        assertEquals(3, left.size());
        // A copy is taken so that and can narrow it without changing left, which is used again
        // below.
        IntCollection both = left.copy();
        both.and(right);
        assertArrayEquals(new int[] { 5, 70000 }, both.getAll());
        union.andNot(both);
        assertArrayEquals(new int[] { 1, 9 }, union.getAll());
        union.andNot(List.of(9));
        assertArrayEquals(new int[] { 1 }, union.getAll());
        // length is one more than the highest value held: 70000 + 1.
        assertEquals(70001, left.length());
        assertEquals(new IntCollection(List.of(5, 70000)), both);
    }

    @Test
    void singleValueRulesAndUnsupportedOperations() {
        // These values lie on either side of 65536.
        IntCollection ints = new IntCollection(List.of(3, 65535, 65536));
        assertFalse(ints.add((Integer) 3));
        assertTrue(ints.add((Integer) 4));
        ints.remove(65536);
        assertTrue(ints.remove((Object) 4));
        assertFalse(ints.remove((Object) 4));
        assertTrue(ints.removeAll(List.of(65535)));
        Collection<Integer> three = new IntCollection(List.of(3));
        // An IntCollection argument to addAll is accepted and returns false because 3 is already
        // held. A plain List argument throws below.
        assertFalse(ints.addAll(three));
        assertArrayEquals(new int[] { 3 }, ints.getAll());
        assertTrue(ints.contains((Object) 3));
        // contains and remove with a non-Integer argument throw IllegalArgumentException instead
        // of returning false.
        assertThrows(IllegalArgumentException.class, () -> ints.contains("3"));
        assertThrows(IllegalArgumentException.class, () -> ints.remove("3"));
        assertThrows(UnsupportedOperationException.class, () -> ints.addAll(List.of(1)));
        assertThrows(UnsupportedOperationException.class, ints::toArray);
        assertThrows(UnsupportedOperationException.class, () -> ints.retainAll(List.of(1)));
    }
}
