/*
 * Tests string helpers from several classes. They cover map-based replacement, splitting by a
 * multi-character delimiter, escaping characters as five-digit decimal entities and back, numeric
 * checks, a generated letter sequence, number conversion, and ComplexCharSequence, which presents
 * a list of strings as one CharSequence. The last test collects inputs that each helper rejects
 * with an exception.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import vellavex.utilities.string.AlphabeticalCharacterSequenceGenerator;
import vellavex.utilities.string.StringUtil;

class GStringOperationsTest
{
	@Test
	void stringOperations()
	{
		Map<String, String> replacements = new LinkedHashMap<>();
		replacements.put("a", "aa");
		replacements.put("x", "y");
		// Each match is replaced once, so the inserted "aa" is not itself replaced again.
		assertEquals("aa-aa-y", GStringOperations.replace("a-a-x", replacements));
		// "----" yields an empty token between two delimiters, and empty tokens are expected to be
		// dropped.
		assertEquals(Arrays.asList("a", "b", "c"), GStringOperations.tokenizeByWord("a--b----c", "--"));
		String escaped = GStringOperations.escapeMultiByte("\u20ac\\x");
		// Each escaped character becomes &#, its code point padded to five digits, then ';', so
		// the backslash's 92 becomes 00092.
		assertEquals("&#08364;&#00092;x", escaped);
		assertEquals("\u20ac\\x", GStringOperations.unescapeMultiByte(escaped));

		// Comma grouping and a decimal point count as numeric.
		assertTrue(StringUtil.isNumeric("1,234.5"));
		assertFalse(StringUtil.isNumeric("12abc"));
		assertFalse(StringUtil.isNumeric(""));
		// Keeps the last 3 characters, cutting from the left.
		assertEquals("def", StringUtil.trimFromLeftToLength("abcdef", 3));

		AlphabeticalCharacterSequenceGenerator generator = new AlphabeticalCharacterSequenceGenerator();
		// 703 covers 26 single letters, 676 two-letter sequences and the first three-letter one,
		// so index 26 is "aa", 52 "ba", 701 "zz" and 702 "aaa".
		String[] sequence = new String[703];
		for (int i = 0; i < sequence.length; i++)
		{
			sequence[i] = generator.getNextSequence();
		}
		assertEquals("a", sequence[0]);
		assertEquals("aa", sequence[26]);
		assertEquals("ba", sequence[52]);
		assertEquals("zz", sequence[701]);
		assertEquals("aaa", sequence[702]);

		// A parsed String and an Integer both come back as double values.
		assertEquals(2.5, ConverterUtils.getNumberFromObject("2.5"));
		assertEquals(3.0, ConverterUtils.getNumberFromObject(3));
	}

	@Test
	void complexCharSequenceIsSearchableByRegex()
	{
		ComplexCharSequence sequence = new ComplexCharSequence(Arrays.asList("ab", "cde"));
		assertEquals(5, sequence.length());
		assertEquals("abcde", sequence.toString());
		assertEquals('d', sequence.charAt(3));
		// The range 1 to 4 spans both parts: "b" from the first and "cd" from the second.
		assertEquals("bcd", sequence.subSequence(1, 4).toString());
		Matcher matcher = Pattern.compile("c.e").matcher(sequence);
		assertTrue(matcher.find());
		assertEquals(2, matcher.start());
		// "e" is the last character, so "e." finds nothing past it.
		assertFalse(Pattern.compile("e.").matcher(sequence).find());
	}

	@Test
	void rejectedInput()
	{
		Map<String, String> nullValue = new LinkedHashMap<>();
		nullValue.put("absent", null);
		// A null replacement value is expected to fail with a RuntimeException.
		assertThrows(RuntimeException.class, () -> GStringOperations.replace("text", nullValue));
		// A Long is expected to be rejected, and so is text that does not parse.
		assertThrows(IllegalArgumentException.class, () -> ConverterUtils.getNumberFromObject(5L));
		assertThrows(IllegalArgumentException.class, () -> ConverterUtils.getNumberFromObject("five"));
		List<String> parts = Arrays.asList("ab", "cde");
		// Index 5 equals the total length, one past the last character.
		assertThrows(IndexOutOfBoundsException.class, () -> new ComplexCharSequence(parts).charAt(5));
	}
}
