/*
 * Checks that scoped helpers put back system properties and the thread name when their try block
 * ends, and that a memento restores the values it first saw. The test sets its own property first
 * and clears it at the end, so no other test sees it.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SystemPropertyAutoClosableTest
{
	private static final String EXISTING = "vellavex.test.existing";
	private static final String ABSENT = "vellavex.test.absent";

	@Test
	void scopedStateIsRestored()
	{
		System.setProperty(EXISTING, "old");
		// Resources close in reverse order. The integer 8 is expected to be stored as the string
		// "8". The absent property must be removed again on close rather than left set.
		try (SystemPropertyAutoClosable set = new SystemPropertyAutoClosable(EXISTING, 8);
			SystemPropertyAutoClosable created = new SystemPropertyAutoClosable(ABSENT, "new");
			ThreadRenameAutoClosable rename = new ThreadRenameAutoClosable("renamed");
			NoOpAutoclosable noOp = new NoOpAutoclosable();
			ISafeAutoCloseable safeNoOp = ISafeAutoCloseable.NOOP)
		{
			assertEquals("8", System.getProperty(EXISTING));
			assertEquals("new", System.getProperty(ABSENT));
			assertEquals("renamed", Thread.currentThread().getName());
		}
		assertEquals("old", System.getProperty(EXISTING));
		assertNull(System.getProperty(ABSENT));
		assertEquals(false, "renamed".equals(Thread.currentThread().getName()));

		SystemPropertiesMemento memento = new SystemPropertiesMemento();
		memento.setProperty(EXISTING, "first");
		// The same key is set twice, yet restoring must bring back the value held before the first
		// set, "old", not "first".
		memento.setProperty(EXISTING, "second");
		memento.setProperty(ABSENT, "x");
		assertEquals("second", System.getProperty(EXISTING));
		memento.restoreOldSystemProperties();
		assertEquals("old", System.getProperty(EXISTING));
		assertNull(System.getProperty(ABSENT));

		// A null value clears the property for the scope, and closing puts "old" back.
		try (SystemPropertyAutoClosable removed = new SystemPropertyAutoClosable(EXISTING, null))
		{
			assertNull(System.getProperty(EXISTING));
		}
		assertEquals("old", System.getProperty(EXISTING));
		// Removes the property the test created so later tests start without it.
		System.clearProperty(EXISTING);
	}
}
