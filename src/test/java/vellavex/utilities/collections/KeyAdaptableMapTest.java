/*
 * Tests KeyAdaptableMap, which shows Integer keys over a delegate map whose keys are adapted
 * strings. Every write through the map, its key set, its entries or a key iterator lands in the
 * delegate under the adapted key. Every read converts the stored key back to an Integer.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class KeyAdaptableMapTest {

    /**
     * Turns 2 into "#2" and back. toKey drops the first character, so it relies on the leading
     * "#".
     */
    private static final IAdaptableValuesConverter<String, Integer> CONVERTER = new IAdaptableValuesConverter<>() {
        @Override
        public String toAdaptedKey(Integer key) {
            return "#" + key;
        }

        @Override
        public Integer toKey(String adapted) {
            return Integer.valueOf(adapted.substring(1));
        }
    };

    @Test
    void keysAreStoredAdaptedAndReadBackConverted() {
        // The TreeMap orders keys as strings. "#1" comes before "#2" here, but "#10" would sort
        // before "#2".
        Map<String, String> delegate = new TreeMap<>();
        KeyAdaptableMap<String, Integer, String> map = new KeyAdaptableMap<>(delegate, CONVERTER);
        map.put(2, "two");
        map.putAll(Map.of(1, "one"));
        assertEquals(Map.of("#1", "one", "#2", "two"), delegate);
        assertEquals("two", map.get(2));
        assertTrue(map.containsKey(1));
        // The key set follows the delegate's order, both when iterated and in toArray.
        assertEquals(List.of(1, 2), new ArrayList<>(map.keySet()));
        assertArrayEquals(new Integer[] { 1, 2 }, map.keySet().toArray(new Integer[0]));
        Map.Entry<Integer, String> first = map.entrySet().iterator().next();
        assertEquals(1, first.getKey());
        // setValue on an entry writes through to the delegate under "#1".
        first.setValue("uno");
        assertEquals("uno", delegate.get("#1"));
        assertEquals("uno", map.remove(1));
        assertEquals(Map.of("#2", "two"), delegate);
    }

    @Test
    void keySetChangesLandInTheDelegate() {
        Map<String, String> delegate = new TreeMap<>(Map.of("#1", "a", "#2", "b", "#3", "c"));
        Set<Integer> keys = new KeyAdaptableMap<String, Integer, String>(delegate, CONVERTER).keySet();
        assertTrue(keys.containsAll(List.of(1, 3)));
        assertFalse(keys.containsAll(List.of(1, 4)));
        // "#3" is removed, so retainAll reports a change.
        assertTrue(keys.retainAll(List.of(1, 2)));
        Iterator<Integer> iterator = keys.iterator();
        assertEquals(1, iterator.next());
        // Removing through the iterator deletes "#1" from the delegate.
        iterator.remove();
        // Removing a key that is absent leaves the map unchanged and reports false.
        assertFalse(keys.removeAll(List.of(7)));
        assertEquals(Set.of("#2"), delegate.keySet());
    }
}
