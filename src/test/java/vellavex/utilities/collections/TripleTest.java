/*
 * Covers Triple's equality, hashing and emptiness rules, then several small helpers. These are a
 * lazy reference that retries after a failed load, a collection converter that skips nulls, a map
 * merge into collections per key, and an unchecked generic cast.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import vellavex.utilities.CompositionValueEnum;

class TripleTest {

    @Test
    void holdersAndHelpers() {
        // This triple leaves value2 out of equality and hashing, while other does not. So triple
        // equals other, but other, which compares value2 (2 vs 1), does not equal triple.
        Triple<String, Integer, String> triple = new Triple<>("a", 1, null, EnumSet.of(Triple.IgnoredForHash.value2));
        Triple<String, Integer, String> other = new Triple<>("a", 2, null);
        assertEquals(triple, other);
        assertNotEquals(other, triple);
        // With value2 ignored, triples that differ only in value2 (1 vs 3) hash alike.
        assertEquals(triple.hashCode(), new Triple<>("a", 3, null, EnumSet.of(Triple.IgnoredForHash.value2)).hashCode());
        // value3 is null, so the triple has an empty value under ANYVALUE but not under ALLVALUES.
        // A triple has no fourth value, so VALUE4 is refused.
        assertTrue(triple.isEmpty(CompositionValueEnum.ANYVALUE));
        assertFalse(triple.isEmpty(CompositionValueEnum.ALLVALUES));
        assertThrows(IllegalArgumentException.class, () -> triple.isEmpty(CompositionValueEnum.VALUE4));
        // value2 is an Integer, so casting it to String fails.
        assertThrows(ClassCastException.class, () -> triple.cast(String.class, String.class, String.class));

        AtomicInteger calls = new AtomicInteger();
        // The first load throws. The failure is not kept, so the next get calls the supplier again
        // and gets "v2". The third get returns that cached value, not "v3".
        LazyReference<String> lazy = new LazyReference<>(() -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("first call fails");
            }
            return "v" + calls.get();
        });
        assertThrows(IllegalStateException.class, lazy::get);
        assertEquals("v2", lazy.get());
        assertEquals("v2", lazy.get());

        // The null element is skipped before the function runs, and "" maps to null, which is
        // dropped. "ab" and "c" give 2 and 1.
        List<Integer> lengths = new CollectionConverter<String, Integer>(Arrays.asList("ab", null, "", "c"),
                s -> s.isEmpty() ? null : s.length()).convert();
        assertEquals(List.of(2, 1), lengths);
        // A null source gives an empty list.
        assertEquals(List.of(), new CollectionConverter<String, Integer>(null, String::length).convert());

        Map<String, Collection<Integer>> target = new HashMap<>(Map.of("a", new ArrayList<>(List.of(1))));
        // Values for "a" are appended to the existing list. "b" has no collection yet, so
        // ArrayList::new creates one.
        MapUtil.addAll(Map.of("a", List.of(2), "b", List.of(3)), target, ArrayList::new);
        assertEquals(Map.of("a", List.of(1, 2), "b", List.of(3)), target);

        Set<?> unknown = Set.of("x");
        // The cast returns the same set instance without copying it.
        Set<String> strings = Generifier.cast(String.class, unknown);
        assertSame(unknown, strings);
    }
}
