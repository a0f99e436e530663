/*
 * Checks that CustomizableHashMap matches keys through the hash and equality functions given to
 * its constructor instead of the keys' own methods. This holds both for a map built empty and for
 * one built by the copy constructor from another map's entries.
 */
package vellavex.utilities.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CustomizableHashMapTest {

    @Test
    void customHashAndEqualsDecideWhichKeysMatch() {
        CustomizableHashMap<String, Integer> map = new CustomizableHashMap<>(
                CustomizableHashMap.DEFAULT_TOSTRING_PROVIDER,
                key -> key.toLowerCase(Locale.ROOT).hashCode(),
                (a, b) -> a.equalsIgnoreCase(b));
        // "Key" and "KEY" lower-case to the same hash and compare equal ignoring case. The second
        // put therefore replaces only the value: the table printed by toString still shows the
        // first key, "Key", with the value 2.
        map.put("Key", 1);
        map.put("KEY", 2);
        assertEquals(1, map.size());
        assertEquals(2, map.get("key"));
        // Line separators are normalised so that the expected table holds on any platform.
        assertEquals("Key | Value\n===========\nKey | 2    \n-----------\n",
                map.toString().replace(System.lineSeparator(), "\n"));

        CustomizableHashMap<String, Integer> identity = new CustomizableHashMap<>(
                CustomizableHashMap.DEFAULT_TOSTRING_PROVIDER,
                CustomizableHashMap.IDENTITY_HASHCODE_PROVIDER, CustomizableHashMap.IDENTITY_EQUALS_PROVIDER);
        // new String makes a distinct instance. With the identity providers, two equal "k" strings
        // are stored as two keys, and the literal "k" finds neither of them.
        String first = new String("k");
        identity.put(first, 1);
        identity.put(new String("k"), 2);
        assertEquals(2, identity.size());
        assertEquals(1, identity.get(first));
        assertNull(identity.get("k"));
    }

    @Test
    void copyConstructorHashesTheCopiedEntriesWithTheProviders() {
        // Entries copied from Map.of are hashed with the case-insensitive providers. "ROME"
        // therefore finds "Rome", and putting "ROME" replaces that entry, so the size stays 2.
        CustomizableHashMap<String, Integer> copy = new CustomizableHashMap<>(Map.of("Rome", 1, "Oslo", 2),
                CustomizableHashMap.DEFAULT_TOSTRING_PROVIDER,
                key -> key.toLowerCase(Locale.ROOT).hashCode(),
                (a, b) -> a.equalsIgnoreCase(b));
        assertEquals(1, copy.get("Rome"));
        assertEquals(1, copy.get("ROME"));
        copy.put("ROME", 9);
        assertEquals(9, copy.get("rome"));
        assertEquals(2, copy.size());
    }
}
