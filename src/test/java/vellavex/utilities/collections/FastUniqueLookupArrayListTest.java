/*
 * Tests two lists that keep each element once: FastUniqueLookupArrayList and UniqueList. Each
 * insert, removal, sort and set is checked against the expected contents. For
 * FastUniqueLookupArrayList, assertIndexed also checks that indexOf still gives every element's
 * position once later elements have shifted.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class FastUniqueLookupArrayListTest {

    /**
     * Compares the contents, then asks indexOf for each expected element. A lookup index left
     * stale by a shift would give a wrong position, and the element is named in the failure
     * message.
     */
    private static void assertIndexed(List<String> expected, FastUniqueLookupArrayList<String> list) {
        assertEquals(expected, list);
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(i, list.indexOf(expected.get(i)), expected.get(i));
        }
    }

    @Test
    void lookupKeepsTheIndexAfterRemovalsAndInsertions() {
        FastUniqueLookupArrayList<String> list = new FastUniqueLookupArrayList<>();
        // The second "a" is dropped, yet addAll reports true because other elements were added.
        // Adding an element that is already present returns false.
        assertTrue(list.addAll(List.of("a", "b", "a", "c", "d", "e")));
        assertFalse(list.add("b"));
        assertIndexed(List.of("a", "b", "c", "d", "e"), list);
        assertTrue(list.remove("b"));
        assertEquals("a", list.remove(0));
        assertIndexed(List.of("c", "d", "e"), list);
        list.add(1, "x");
        // "c" is already present, so only "y" is inserted at 0: [c, x, d, e] becomes [y, c, x, d,
        // e].
        list.addAll(0, List.of("y", "c"));
        assertIndexed(List.of("y", "c", "x", "d", "e"), list);
        assertTrue(list.removeAll(List.of("y", "d")));
        assertIndexed(List.of("c", "x", "e"), list);
        assertTrue(list.retainAll(List.of("x", "e")));
        list.sort(Comparator.naturalOrder());
        assertIndexed(List.of("e", "x"), list);
        // After the sort the list is [e, x]. Setting index 0 to "x", which sits at index 1,
        // returns "x" and leaves the list unchanged. Setting it to the new value "z" returns the
        // old "e".
        assertEquals("x", list.set(0, "x"));
        assertEquals("e", list.set(0, "z"));
        assertIndexed(List.of("z", "x"), list);
        assertFalse(list.contains("e"));
        assertEquals(-1, list.lastIndexOf("e"));
    }

    @Test
    void uniqueListDropsDuplicatesAndRefusesRangeRemoval() {
        UniqueList<String> list = new UniqueList<>();
        list.addAll(List.of("a", "b", "a"));
        // Unlike FastUniqueLookupArrayList, UniqueList.add returns true for an element it already
        // holds, and it still does not add it again.
        assertTrue(list.add("b"));
        list.add(0, "a");
        assertEquals(List.of("a", "b"), list);
        // "a" is skipped and "c", "d" go in at index 1: [a, b] becomes [a, c, d, b].
        assertTrue(list.addAll(1, List.of("c", "a", "d")));
        assertEquals(List.of("a", "c", "d", "b"), list);
        // Setting an element already held returns that element and changes nothing. The next set
        // still finds "a" at index 0.
        assertEquals("b", list.set(0, "b"));
        assertEquals("a", list.set(0, "e"));
        assertFalse(list.contains("a"));
        assertEquals("c", list.remove(1));
        assertTrue(list.removeAll(List.of("d")));
        assertTrue(list.retainAll(List.of("b")));
        assertEquals(List.of("b"), list);
        assertTrue(list.containsAll(List.of("b")));
        // A range view cannot clear part of the list.
        assertThrows(UnsupportedOperationException.class, () -> list.subList(0, 1).clear());
    }
}
