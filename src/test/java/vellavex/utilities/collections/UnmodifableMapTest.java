/*
 * Tests UnmodifableMap as a read-only view over a delegate. Reads reflect later changes to the
 * delegate, and equality, hashing and toString match the delegate's. Every mutating path through
 * the map, its key set, its values, the values' iterator, an entry, or entries taken out by
 * toArray throws UnsupportedOperationException.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class UnmodifableMapTest {

    @Test
    void viewReadsThroughToTheDelegate() {
        Map<String, Integer> delegate = new LinkedHashMap<>();
        delegate.put("a", 1);
        // The view is made before "b" is added and still sees it, so the view reads the delegate
        // directly.
        UnmodifableMap<String, Integer> view = new UnmodifableMap<>(delegate);
        delegate.put("b", 2);
        assertEquals(2, view.size());
        assertEquals(2, view.get("b"));
        assertTrue(view.containsKey("a") && view.containsValue(2));
        // Key and value order follow the LinkedHashMap's insertion order.
        assertEquals(List.of("a", "b"), List.copyOf(view.keySet()));
        assertEquals(List.of(1, 2), List.copyOf(view.values()));
        assertEquals(delegate.entrySet(), view.entrySet());
        assertEquals(Map.of("a", 1, "b", 2), view);
        assertEquals(delegate.hashCode(), view.hashCode());
        assertEquals("{a=1, b=2}", view.toString());
        assertEquals(2, view.getEstimatedSize());
    }

    @Test
    void viewAndItsCollectionsRefuseEveryChange() {
        UnmodifableMap<String, Integer> view = new UnmodifableMap<>(new LinkedHashMap<>(Map.of("a", 1)));
        Set<String> keys = view.keySet();
        Collection<Integer> values = view.values();
        // The entry is taken and the iterator advanced before the loop, so that setValue and
        // remove have a current element to act on.
        Map.Entry<String, Integer> entry = view.entrySet().iterator().next();
        Iterator<Integer> valueIterator = values.iterator();
        valueIterator.next();
        // Each change runs as its own assertion, so every path is checked even though they all
        // throw.
        for (Executable change : List.<Executable>of(() -> view.put("b", 2), () -> view.remove("a"),
                () -> view.putAll(Map.of("b", 2)), view::clear, () -> keys.add("b"), () -> keys.remove("a"),
                () -> keys.addAll(List.of("b")), () -> keys.removeAll(List.of("a")), () -> keys.retainAll(List.of()),
                keys::clear, () -> values.add(2), () -> values.remove(1), valueIterator::remove,
                () -> entry.setValue(5))) {
            assertThrows(UnsupportedOperationException.class, change);
        }
        // After all the refused changes, the view and the entry still show the original contents.
        assertEquals(Map.of("a", 1), view);
        assertEquals(Map.entry("a", 1), entry);
        // A null delegate is refused at construction.
        assertThrows(NullPointerException.class, () -> new UnmodifableMap<String, Integer>(null));
    }

    @Test
    void entrySetArraysHoldReadOnlyEntries() {
        Map<String, Integer> delegate = new LinkedHashMap<>(Map.of("oak", 3));
        Set<Map.Entry<String, Integer>> entries = new UnmodifableMap<>(delegate).entrySet();
        // Entries copied out through either toArray form stay read-only, and the delegate keeps 3.
        Map.Entry<String, Integer> fromArray = (Map.Entry<String, Integer>) entries.toArray()[0];
        Map.Entry<String, Integer> fromTypedArray = entries.toArray(new Map.Entry[0])[0];
        assertThrows(UnsupportedOperationException.class, () -> fromArray.setValue(99));
        assertThrows(UnsupportedOperationException.class, () -> fromTypedArray.setValue(99));
        assertEquals(Map.of("oak", 3), delegate);
    }
}
