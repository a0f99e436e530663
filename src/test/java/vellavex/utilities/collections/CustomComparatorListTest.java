/*
 * Checks that CustomComparatorList finds elements with a supplied equality function instead of
 * equals, here case-insensitive string comparison. Each probe is wrapped in an ObjectWrapper with
 * the same function.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class CustomComparatorListTest {

    @Test
    void lookupsUseTheCustomComparator() {
        CustomComparatorList.ICompareWrappedObject<String> ignoreCase = String::equalsIgnoreCase;
        CustomComparatorList<String> list = new CustomComparatorList<>(List.of("a", "B", "c"), ignoreCase);
        assertEquals(3, list.size());
        // Under the case-insensitive function "b" matches "B" at index 1.
        assertEquals(1, list.indexOf(new CustomComparatorList.ObjectWrapper<>("b", ignoreCase)));
        assertTrue(list.contains(new CustomComparatorList.ObjectWrapper<>("C", ignoreCase)));
        assertFalse(list.contains(new CustomComparatorList.ObjectWrapper<>("d", ignoreCase)));
    }
}
