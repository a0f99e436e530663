/*
 * ListCombinationsGenerator.generate builds every combination that takes one element from each
 * input list, in list order, with the first list varying slowest. Null input, empty input, or any
 * empty inner list gives no combinations.
 */
package vellavex.utilities.combining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListCombinationsGeneratorTest
{
	@Test
	void cartesianProductFirstListVariesSlowest()
	{
		// 2 × 2 × 1 inputs give 4 combinations, with "x" at the end of each.
		List<List<String>> input = Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("1", "2"), Arrays.asList("x"));
		assertEquals(Arrays.asList(Arrays.asList("a", "1", "x"), Arrays.asList("a", "2", "x"), Arrays.asList("b", "1", "x"),
			Arrays.asList("b", "2", "x")), ListCombinationsGenerator.generate(input));
	}

	@Test
	void emptyInputGivesNoCombination()
	{
		assertTrue(ListCombinationsGenerator.generate(null).isEmpty());
		assertTrue(ListCombinationsGenerator.<String>generate(Collections.emptyList()).isEmpty());
		// Any empty inner list empties the whole product.
		assertTrue(ListCombinationsGenerator.generate(Arrays.asList(Arrays.asList("a"), Collections.<String>emptyList())).isEmpty());
	}
}
