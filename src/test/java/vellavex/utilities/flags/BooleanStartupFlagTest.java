/*
 * Checks a boolean flag kept in a system property. The tests cover the constructor default, set
 * writing the property text, the value staying cached until reset, how text is read, and set(null)
 * clearing the property. Also covers a plain text StartupFlag.
 */
package vellavex.utilities.flags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BooleanStartupFlagTest
{
	@Test
	void flagsReadAndWriteSystemProperties()
	{
		BooleanStartupFlag flag = new BooleanStartupFlag("vellavex.test.flag", true);
		System.clearProperty(flag.getKey());
		// With the property cleared, is() falls back to the default true.
		assertTrue(flag.is());
		flag.set(false);
		assertEquals("false", System.getProperty(flag.getKey()));
		assertFalse(flag.is());
		// the value is cached until reset
		System.setProperty(flag.getKey(), "TRUE");
		assertFalse(flag.is());
		flag.reset();
		// After reset, "TRUE" reads as true.
		assertTrue(flag.is());
		System.setProperty(flag.getKey(), "yes");
		flag.reset();
		// "yes" reads as false, not as the default true.
		assertFalse(flag.is());
		flag.set(null);
		assertNull(System.getProperty(flag.getKey()));

		StartupFlag text = new StartupFlag("vellavex.test.text");
		text.set("value");
		assertEquals("value", text.get());
		text.set(null);
		assertNull(text.get());
		assertFalse(Flags.TREE_REPOSITORY_PURGE.is());
	}
}
