/*
 * Checks that each NLSString verdict constant holds its English display text once the class is
 * loaded.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NLSStringTest
{
	@Test
	void verdictNamesComeFromMessages()
	{
		assertEquals("Failed", NLSString.TDM_VERDICT_FAILED);
		assertEquals("Error", NLSString.TDM_VERDICT_ERROR);
		assertEquals("Inconclusive", NLSString.TDM_VERDICT_INCONCLUSIVE);
		assertEquals("Passed", NLSString.TDM_VERDICT_PASSED);
		assertEquals("None", NLSString.TDM_VERDICT_NONE);
	}
}
