/*
 * Tests RegExHelper.createRegExPattern, which turns a text with wildcards into a Pattern carried
 * by an IResultStatus. The boolean arguments select case handling and how the text is converted,
 * as the cases show. A syntax error comes back as an error status instead of an exception.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import vellavex.utilities.status.IResultStatus;

class RegExHelperTest
{
	@Test
	void wildcardPattern()
	{
		IResultStatus<Pattern> status = RegExHelper.createRegExPattern("a*.txt", false, true);
		assertTrue(status.isOK());
		Pattern pattern = status.getResult();
		assertTrue(pattern.matcher("abc.txt").matches());
		assertFalse(pattern.matcher("abc.csv").matches());
		// The dot in the wildcard text is literal here.
		assertFalse(pattern.matcher("abcXtxt").matches());
	}

	@Test
	void conversionRules()
	{
		Pattern single = RegExHelper.createRegExPattern("f?o(1)+$", false, false).getResult();
		// Matches regardless of case; ? stands for one character, and the brackets, + and $ are
		// taken literally.
		assertTrue(single.matcher("FXO(1)+$").matches());
		// ? needs exactly one character, so "fo" fails.
		assertFalse(single.matcher("fo(1)+$").matches());
		// The fourth argument decides whether * also matches a line break.
		assertTrue(RegExHelper.createRegExPattern("a*b", false, true, true).getResult().matcher("a\nb").matches());
		assertFalse(RegExHelper.createRegExPattern("a*b", false, true, false).getResult().matcher("a\nb").matches());
		assertTrue(RegExHelper.createRegExPattern("*", true, true).getResult().matcher("anything").matches());
	}

	@Test
	void invalidRegularExpressionGivesErrorStatus()
	{
		IResultStatus<Pattern> status = RegExHelper.createRegExPattern("a(b", true, true);
		assertEquals(IStatus.ERROR, status.getSeverity());
		// The message quotes the text as given.
		assertEquals("The regular expression 'a(b' is not valid.", status.getMessage());
		assertTrue(status.getException() instanceof PatternSyntaxException);
		// No pattern is given on failure.
		assertNull(status.getResult());
	}
}
