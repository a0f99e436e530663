/*
 * Tests UUIDUtility's name-based UUIDs, its parsing of prefixed or short UUID strings, its
 * fallbacks for input that is not a UUID, and the interning done by UUIDPool. Name-based values
 * are checked against the JDK's version 3 UUID of the namespace's 16 bytes followed by the UTF-8
 * name.
 */
package vellavex.utilities.uuid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import vellavex.utilities.ISafeAutoCloseable;

class UUIDUtilityTest
{
	private static final UUID NAMESPACE = UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8");

	@Test
	void nameBasedUUIDs()
	{
		byte[] name = "node".getBytes(StandardCharsets.UTF_8);
		// Builds the 16 namespace bytes, most significant half first, followed by the name; this
		// is the exact input the utility is expected to hash.
		byte[] input = ByteBuffer.allocate(16 + name.length).putLong(NAMESPACE.getMostSignificantBits())
			.putLong(NAMESPACE.getLeastSignificantBits()).put(name).array();
		UUID expected = UUID.nameUUIDFromBytes(input);
		assertEquals(expected, UUIDUtility.nameUUIDFromString("node", NAMESPACE));
		// getUUIDForName returns the same UUID as a string without dashes.
		assertEquals(expected.toString().replace("-", ""), UUIDUtility.getUUIDForName("node", NAMESPACE.toString()));
		assertArrayEquals(Arrays.copyOf(input, 16), UUIDUtility.asByteArray(NAMESPACE));
		assertEquals(NAMESPACE, UUIDUtility.createUUID(UUIDUtility.asByteArray(NAMESPACE)));

		String dashless = NAMESPACE.toString().replace("-", "");
		// The dce: and m2m_ prefixes are stripped, and a short hex string is padded with leading
		// zeros to a full UUID.
		assertEquals(NAMESPACE, UUIDUtility.getUUIDFromString("dce:" + dashless));
		assertEquals(NAMESPACE, UUIDUtility.getUUIDFromString("m2m_" + dashless));
		assertEquals(UUID.fromString("00000000-0000-0000-0000-0000000000ff"), UUIDUtility.getUUIDFromString("ff"));

		String coded = UUIDUtility.getCodedUUIDFromUUIDs(Arrays.asList(dashless, "ff"));
		assertEquals(3, UUID.fromString(coded).version());
		// The coded UUID depends on the order of the input list.
		assertNotEquals(coded, UUIDUtility.getCodedUUIDFromUUIDs(Arrays.asList("ff", dashless)));
	}

	@Test
	void fallbacksAndRejectedInput()
	{
		// a namespace that is no UUID: MD5 of "namespace\name"
		assertEquals(UUIDUtility.createMD5HashUUID("not a uuid\\node"), UUIDUtility.getUUIDForName("node", "not a uuid"));
		// an unknown scheme prefix is hashed as a name into the constant namespace
		assertEquals(32, UUIDUtility.cleanUUIDString("other:abc").length());
		// An array shorter than 16 bytes is rejected.
		assertThrows(IllegalArgumentException.class, () -> UUIDUtility.createUUID(new byte[15]));
	}

	@Test
	void poolInternsUnlessDisabled()
	{
		String copy = new String("pooled-uuid");
		// add returns the instance equal to the literal, not the new copy it was given.
		assertSame("pooled-uuid", UUIDPool.add(copy));
		String other = new String("pooled-uuid");
		try (ISafeAutoCloseable notActive = UUIDPool.execWithNotActive())
		{
			// While execWithNotActive is open, add hands back its argument unchanged. Once it is
			// closed, pooling resumes and the next add returns the pooled instance instead of
			// other.
			assertSame(other, UUIDPool.add(other));
		}
		assertNotSame(other, UUIDPool.add(other));
	}
}
