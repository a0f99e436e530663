/*
 * Checks that getSimilarity returns a percentage: identical strings score 100, strings without
 * common characters 0, and an empty string on either side 0.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FuzzyStringComparatorTest
{
	@Test
	void similarity()
	{
		FuzzyStringComparator comparator = new FuzzyStringComparator();
		assertEquals(100, comparator.getSimilarity("abc", "abc"));
		assertEquals(0, comparator.getSimilarity("abc", "xyz"));
		// run "ab" scores 1 + 2, the lone "d" 1; the maximum for length 4 is 1 + 3 * 2
		assertEquals(57, comparator.getSimilarity("abcd", "abxd"));
	}

	@Test
	void emptyInputScoresZero()
	{
		FuzzyStringComparator comparator = new FuzzyStringComparator();
		assertEquals(0, comparator.getSimilarity("", "abc"));
		assertEquals(0, comparator.getSimilarity("abc", ""));
	}
}
