/*
 * Checks that UtilitiesAccess returns an environment given through setEnvironment, or else lazily
 * creates a DefaultEnvironment and keeps returning that same one. The environment is static state,
 * so the test resets it with null before and after.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import vellavex.utilities.environment.DefaultEnvironment;
import vellavex.utilities.environment.IEnvironmentInfo;

class UtilitiesAccessTest
{
	@Test
	void environmentIsSetOrDefault()
	{
		UtilitiesAccess.setEnvironment(null);
		IEnvironmentInfo defaultEnvironment = UtilitiesAccess.getEnvironment();
		assertTrue(defaultEnvironment instanceof DefaultEnvironment);
		// The lazily created default is cached: a second get returns the same object.
		assertSame(defaultEnvironment, UtilitiesAccess.getEnvironment());

		IEnvironmentInfo own = new DefaultEnvironment();
		UtilitiesAccess.setEnvironment(own);
		assertSame(own, UtilitiesAccess.getEnvironment());
		// null makes the next get create a new default
		UtilitiesAccess.setEnvironment(null);
		IEnvironmentInfo fresh = UtilitiesAccess.getEnvironment();
		assertTrue(fresh instanceof DefaultEnvironment);
		assertNotSame(own, fresh);
		// Resets the shared static so later tests get a fresh default.
		UtilitiesAccess.setEnvironment(null);
	}
}
