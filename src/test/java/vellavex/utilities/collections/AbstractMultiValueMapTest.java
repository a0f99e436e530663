/*
 * Checks the multi-value map family, where each key maps to a bucket of values. The variants
 * differ in key order, in value order and in whether duplicate values are kept. The fill helper
 * puts the same five pairs into any variant so the results can be compared. Other tests cover
 * removal dropping empty keys, putAll on empty input, and unmodifiable views that show later
 * changes to the map but refuse writes through the view, its buckets, key and value views and
 * entries.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AbstractMultiValueMapTest {

    /**
     * b gets 2, 1, 2, so a bucket that keeps duplicates holds 2, 1, 2 and a unique list holds 2,
     * 1. Keys arrive in the order b, c, a.
     */
    private static <M extends IMultiValueMap<String, Integer>> M fill(M map) {
        map.put("b", 2);
        map.put("c", 3);
        map.put("b", 1);
        map.put("b", 2);
        map.put("a", 4);
        return map;
    }

    private static List<Object> list(Iterable<?> values) {
        List<Object> list = new ArrayList<>();
        values.forEach(list::add);
        return list;
    }

    @Test
    void eachVariantKeepsItsOrderAndUniquenessRule() {
        MultiValueMap<String, Integer> plain = fill(new MultiValueMap<>());
        assertEquals(List.of(2, 1), plain.get("b"));
        // put returns false when a unique bucket already holds the value; the non-unique variant
        // returns true.
        assertFalse(plain.put("b", 1));
        NonUniqueValueMultiValueMap<String, Integer> nonUnique = fill(new NonUniqueValueMultiValueMap<>());
        assertEquals(List.of(2, 1, 2), nonUnique.get("b"));
        assertTrue(nonUnique.put("b", 1));
        // The linked variant keeps keys in insertion order b, c, a.
        assertEquals(List.of("b", "c", "a"), list(fill(new LinkedMultiValueMap<>()).keySet()));
        assertEquals(List.of("c", "b", "a"), list(fill(new MultiValueMapSorted<String, Integer>(Comparator.reverseOrder())).keySet()));
        SortedMultiValueMap<String, Integer> sortedKeys = fill(new SortedMultiValueMap<>());
        assertEquals(List.of("a", "b", "c"), list(sortedKeys.keySet()));
        // flattenedValues walks the keys in order, then each bucket in its own order: a's 4, b's 2
        // and 1, c's 3.
        assertEquals(List.of(4, 2, 1, 3), sortedKeys.flattenedValues().toList());
        assertEquals(Set.of(1, 2), fill(new MultiValueSetMap<>()).get("b"));
        assertEquals(List.of(1, 2), list(fill(new MultiValueSetMapSorted<>()).get("b")));
        // A sorted set bucket follows its comparator: natural order gives 1, 2 and reversed order
        // gives 2, 1.
        assertEquals(List.of(2, 1), list(fill(new MultiValueSetMapSorted<String, Integer>(Comparator.reverseOrder())).get("b")));
        // The comparator sorts values inside each bucket while keys stay in natural order, so b's
        // bucket becomes 2, 1 under reverse order.
        SortedValueMultiValueMap<String, Integer> sortedValues = fill(new SortedValueMultiValueMap<>(Comparator.reverseOrder()));
        assertEquals(List.of("a", "b", "c"), list(sortedValues.keySet()));
        assertEquals(List.of(4, 2, 1, 3), sortedValues.flattenedValues().toList());
    }

    @Test
    void removeDropsEmptyKeysAndPutAllSkipsEmptyInputAndDuplicates() {
        MultiValueMap<String, Integer> map = new MultiValueMap<>();
        // Putting an empty collection creates no key.
        map.putAll("x", List.of());
        assertFalse(map.containsKey("x"));
        map.putAll("a", List.of(1, 2));
        // The repeated 2 is skipped, which leaves 1, 2, 3.
        map.putAll("a", List.of(2, 3));
        map.put("b", 2);
        assertEquals(List.of(1, 2, 3), map.get("a"));
        // removeValue takes the value out of every bucket, and b, left empty, is dropped as a key.
        map.removeValue(2);
        assertEquals(List.of(1, 3), map.get("a"));
        assertFalse(map.containsKey("b"));
        // Removing a value that is not in the bucket returns false.
        assertFalse(map.remove("a", 9));
        assertTrue(map.remove("a", 1));
        assertTrue(map.remove("a", 3));
        assertTrue(map.isEmpty());
        // get on a missing key returns an empty bucket that refuses additions, and remove on a
        // missing key returns an empty list.
        assertThrows(UnsupportedOperationException.class, () -> map.get("a").add(1));
        assertEquals(List.of(), map.remove("a"));
    }

    @Test
    void unmodifiableViewsShowTheMapAndRefuseChanges() {
        MultiValueSetMapSorted<String, Integer> map = new MultiValueSetMapSorted<>();
        map.put("a", 2);
        // The view reads through to the map, so the 1 added afterwards shows, sorted before 2.
        AbstractMultiValueMap<String, Integer, Set<Integer>> view = map.toUnmodifiable();
        map.put("a", 1);
        assertEquals("{a=[1, 2]}", view.toString());
        assertEquals(List.of(1, 2), view.flattenedValues().toList());
        assertEquals(1, view.size());
        assertThrows(UnsupportedOperationException.class, () -> view.put("b", 1));
        assertThrows(UnsupportedOperationException.class, () -> view.putAll("b", List.of(1)));
        assertThrows(UnsupportedOperationException.class, () -> view.remove("a"));
        assertThrows(UnsupportedOperationException.class, () -> view.remove("a", 1));
        assertThrows(UnsupportedOperationException.class, () -> view.removeValue(1));
        assertThrows(UnsupportedOperationException.class, view::clear);
        assertThrows(UnsupportedOperationException.class, () -> view.keySet().clear());
        assertThrows(UnsupportedOperationException.class, () -> view.values().clear());
        Map.Entry<String, Set<Integer>> entry = view.entrySet().iterator().next();
        // The bucket and the entry both refuse changes, and the map still holds 1 and 2
        // afterwards.
        assertThrows(UnsupportedOperationException.class, () -> entry.getValue().add(3));
        assertThrows(UnsupportedOperationException.class, () -> entry.setValue(Set.of()));
        assertEquals(Set.of(1, 2), map.get("a"));

        // IMultiValueMap.empty is already unmodifiable, so toUnmodifiable returns the same object.
        IMultiValueMap<String, Integer> empty = IMultiValueMap.empty();
        assertSame(empty, empty.toUnmodifiable());
        assertTrue(empty.get("a").isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> empty.put("a", 1));
        assertThrows(UnsupportedOperationException.class, empty::clear);
    }

    @Test
    void unmodifiableViewHandsOutReadOnlyBucketsFromGetAndValues() {
        MultiValueMap<String, Integer> map = new MultiValueMap<>();
        map.putAll("x", List.of(1, 2));
        map.put("y", 3);
        AbstractMultiValueMap<String, Integer, List<Integer>> view = map.toUnmodifiable();
        // Buckets reached through get or values are read-only as well, and the map keeps its
        // content.
        assertThrows(UnsupportedOperationException.class, () -> view.get("x").add(99));
        assertThrows(UnsupportedOperationException.class, () -> view.values().iterator().next().add(77));
        assertEquals("{x=[1, 2], y=[3]}", map.toString());
    }
}
