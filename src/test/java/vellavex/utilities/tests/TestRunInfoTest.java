/*
 * Tests the static flags and the additional-information store of TestRunInfo, plus the system
 * properties of scopeless definition mode. Because this state is static and shared with other
 * tests, each test resets what it changes.
 */
package vellavex.utilities.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TestRunInfoTest
{
	@Test
	void testRunFlags()
	{
		TestRunInfo.setCtrlKeyDown(true);
		TestRunInfo.setAltKeyDown(true);
		TestRunInfo.setTestCaseRun(false);
		// outside a test run Ctrl reads false, Alt does not depend on it
		assertFalse(TestRunInfo.isCtrlKeyDown());
		assertTrue(TestRunInfo.isAltKeyDown());
		assertFalse(TestRunInfo.isTestCaseInitialization());
		TestRunInfo.setTestCaseRun(true);
		try
		{
			// Inside a test run the Ctrl flag set earlier now reads true, and test-case
			// initialization is reported.
			assertTrue(TestRunInfo.isCtrlKeyDown());
			assertTrue(TestRunInfo.isTestCaseInitialization());

			TestRunInfo.addAdditionalInformation("key", "value");
			TestRunInfo.addAdditionalInformationCollection("list", 1);
			// Adding the same value twice keeps both entries, so the collection behaves as a list.
			TestRunInfo.addAdditionalInformationCollection("list", 1);
			assertEquals("value", TestRunInfo.getAdditionalInformationForKey("key"));
			// Clearing removes the plain key and the Ctrl flag, yet the collection under list
			// survives with both of its entries.
			TestRunInfo.clearAdditionalInformation();
			assertNull(TestRunInfo.getAdditionalInformationForKey("key"));
			assertFalse(TestRunInfo.isCtrlKeyDown());
			assertEquals(Arrays.asList(1, 1), TestRunInfo.getAdditionalInformationForKeyCollection("list"));
		}
		finally
		{
			// The flags are reset in finally so that a failed assertion does not leave a test-run
			// state behind for other tests.
			TestRunInfo.setTestCaseRun(false);
			TestRunInfo.setAltKeyDown(false);
		}
	}

	@Test
	void scopelessDefinitionModeSetsAndRestoresProperties()
	{
		System.clearProperty(TestRunInfo.FORCE_LOAD_ENTIRE_SCOPE_FLAG);
		System.clearProperty(TestRunInfo.DYNAMIC_LOAD_ENABLED_FLAG);
		// Entering the mode sets both properties to true. Resetting writes false instead of
		// removing them, so the test clears them itself at the end.
		TestRunInfo.setScopelessDefinitionModeTest();
		assertTrue(TestRunInfo.isScopelessDefinitionModeTest());
		assertEquals("true", System.getProperty(TestRunInfo.FORCE_LOAD_ENTIRE_SCOPE_FLAG));
		assertEquals("true", System.getProperty(TestRunInfo.DYNAMIC_LOAD_ENABLED_FLAG));
		TestRunInfo.resetScopelessDefinitionModeTest();
		assertFalse(TestRunInfo.isScopelessDefinitionModeTest());
		assertEquals("false", System.getProperty(TestRunInfo.FORCE_LOAD_ENTIRE_SCOPE_FLAG));
		assertEquals("false", System.getProperty(TestRunInfo.DYNAMIC_LOAD_ENABLED_FLAG));
		System.clearProperty(TestRunInfo.FORCE_LOAD_ENTIRE_SCOPE_FLAG);
		System.clearProperty(TestRunInfo.DYNAMIC_LOAD_ENABLED_FLAG);
	}
}
