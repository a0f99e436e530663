/*
 * Checks each Streams helper in a single test, against a small expected result.
 */
package vellavex.utilities.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class StreamsTest {

	@Test
	void streamHelpers() {
		List<Object> mixed = Arrays.asList("a", 1, "b", null, 2.0);
		// null and non-String elements are dropped.
		assertEquals(List.of("a", "b"), Streams.filterCastToList(mixed, String.class));
		// pathStream follows the step function from 8 until it returns null, giving 8, 4, 2, 1.
		assertEquals(List.of(8, 4, 2, 1), Streams.pathStream(8, i -> i > 1 ? i / 2 : null).collect(Collectors.toList()));
		// flattend walks depth first in pre-order: 1, then 2 with its children 4 and 5, then 3
		// with 6 and 7. Nodes from 4 upward have no children.
		assertEquals(List.of(1, 2, 4, 5, 3, 6, 7),
				Streams.flattend(1, i -> i < 4 ? Stream.of(2 * i, 2 * i + 1) : Stream.empty()).collect(Collectors.toList()));
		assertEquals(List.of("1", "3"), Stream.of("1", "x", "3")
				.flatMap(Streams.optional(s -> s.equals("x") ? Optional.empty() : Optional.of(s))).collect(Collectors.toList()));
		// The elements become the keys and the function results the values; the next line swaps
		// the two roles.
		assertEquals(Map.of("a", 1, "bb", 2), Streams.collectElementsAsMapKey(Stream.of("a", "bb"), String::length));
		assertEquals(Map.of(1, "a", 2, "bb"), Streams.collectElementAsMapValue(Stream.of("a", "bb"), String::length));
		assertEquals(List.of("b"), Stream.of("", "b").filter(Streams.not(String::isEmpty)).collect(Collectors.toList()));
	}
}
