/*
 * CompositeComparatorBuilder chains comparators so that each later one only decides ties left by
 * the ones before it, in ascending or descending order. ExtractingComparator compares the keys
 * pulled from each element.
 */
package vellavex.utilities.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompositeComparatorBuilderTest
{
	@Test
	void laterComparatorsBreakTies()
	{
		Comparator<String> byFirstLetter = new ExtractingComparator<>(Comparator.<Character>naturalOrder(), text -> text.charAt(0));
		Comparator<String> byLength = new ExtractingComparator<>(Comparator.<Integer>naturalOrder(), String::length);
		List<String> words = new ArrayList<>(Arrays.asList("bb", "a", "ccc", "aaa", "b"));

		// The "a" words tie on first letter and are ordered by length descending: "aaa" before
		// "a". The same happens for "bb" and "b".
		words.sort(CompositeComparatorBuilder.with(byFirstLetter).thenDescending(byLength).create());
		assertEquals(Arrays.asList("aaa", "a", "bb", "b", "ccc"), words);

		// Length descending puts "aaa" and "ccc" first, then "bb", then the tied "a" and "b" in
		// natural order.
		words.sort(CompositeComparatorBuilder.withDescending(byLength).then(Comparator.<String>naturalOrder()).create());
		assertEquals(Arrays.asList("aaa", "ccc", "bb", "a", "b"), words);
	}
}
