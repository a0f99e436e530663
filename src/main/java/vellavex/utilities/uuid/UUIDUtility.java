package vellavex.utilities.uuid;

import vellavex.log.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

/**
 * Helper class for uuids.
 *
 */
public class UUIDUtility
{

    private static final int UUID_BYTE_LENGTH = 16;
    public static final String MD5 = "MD5";
    private static final int FORMAT_POSITION1 = 8;
    private static final int FORMAT_POSITION2 = 13;
    private static final int FORMAT_POSITION3 = 18;
    private static final int FORMAT_POSITION4 = 23;
    public static final int UUID_UNFORMATTED_LENGTH = 32; // without minus
    public static final int UUID_FORMATTED_LENGTH = 36; // with minus
    /**
     * Used as the namespace when a prefix before ':' is not a known scheme.
     */
    private static final String CONSTANT_NAMESPACE_UUID = "a30ed2515746809be9dd34";

    /**
     * @param name the nameToBeHashed for the Hashvalue
     * @param namespace UUID diggits to prepend
     * @return by value for given UUID and name
     */
    public static UUID nameUUIDFromString(String name, UUID namespace)
    {
        byte[] nameAsBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] concat = new byte[UUIDUtility.UUID_BYTE_LENGTH + nameAsBytes.length];

        System.arraycopy(asByteArray(namespace), 0, concat,
                0, UUID_BYTE_LENGTH);

        System.arraycopy(nameAsBytes, 0, concat,
                UUID_BYTE_LENGTH, nameAsBytes.length);

        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance(MD5);
            byte[] raw = md.digest(concat);
            // High nibble of byte 6 becomes 3; for example 0xff becomes 0x3f.
            raw[6] &= 0x0f; // clear version
            raw[6] |= 0x30; // set to version 3
            // Top two bits of byte 8 become binary 10; for example 0xff becomes 0xbf.
            raw[8] &= 0x3f; // clear variant
            raw[8] |= 0x80; // set to IETF variant
            return createUUID(raw);

        } catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(MD5 + " not supported", e);
        }
    }

    /**
     * Method to byte[] for your uuid!.
     *
     * @param uuid
     * @return byte representation for given uuid
     */
    public static byte[] asByteArray(UUID uuid)
    {
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] buffer = new byte[UUID_BYTE_LENGTH];

        for (int i = 0; i < 8; i++)
        {

            buffer[i] = (byte) (msb >>> 8 * (7 - i));
        }
        // Java masks a long shift count to its low 6 bits, so 8 * (7 - 8) = -8 acts as 56 and byte
        // 8 gets the top byte of lsb.
        for (int i = 8; i < UUID_BYTE_LENGTH; i++)
        {

            buffer[i] = (byte) (lsb >>> 8 * (7 - i));
        }

        return buffer;
    }

    /**
     * Method to return an uuid for given byte[]!.
     *
     * @param data
     * @return the uuid for the given bytes
     */
    public static UUID createUUID(byte[] data)
    {
        if (data.length != UUID_BYTE_LENGTH)
        {
            throw new IllegalArgumentException("data length must be 16.");
        }

        long msb = 0;
        long lsb = 0;

        for (int i = 0; i < 8; i++)
        {
            // The & 0xff stops sign extension; without it a negative byte would set all the upper
            // bits of msb.
            msb = (msb << 8) | (data[i] & 0xff);
        }

        for (int i = 8; i < UUID_BYTE_LENGTH; i++)
        {
            lsb = (lsb << 8) | (data[i] & 0xff);
        }

        return new UUID(msb, lsb);
    }

    /**
     * This function generates an uuid as string for any given content of the stings.
     *
     * @param name the name to be hashed
     * @param namespaceUUID the uuid as namespace, to "salt" the hash
     * @return the completely unique uuid.
     */
    public static String getUUIDForName(String name, String namespaceUUID)
    {
        String newUUIDString;
        try
        {
            UUID fromString = UUID.fromString(checkUUIDString(namespaceUUID));
            UUID newUUID = UUIDUtility.nameUUIDFromString(name, fromString);
            newUUIDString = newUUID.toString().replace("-", "");
        } catch (IllegalArgumentException e)
        {
            newUUIDString = createCombinedMD5HashUUID(namespaceUUID, name);
        }

        return newUUIDString;
    }

    /**
     * Generate an UUID Object from a given UUID as String. the String must be cleaned by cleanUUIDString(uuid) previously.
     *
     * @param theUUID a String containing an UUID
     * @return an UUID
     */
    public static UUID getUUIDFromString(String theUUID)
    {
        String uuid = checkUUIDString(theUUID);
        return UUID.fromString(uuid);
    }

    /**
     * This Method get's a number of uuids an creates a concated coded uuid from the content of the string and their uuid's.
     *
     * @param uuids a List of UUIDs to be hashed to one
     * @return one uuid for all of the other uuids
     */
    public static String getCodedUUIDFromUUIDs(List<String> uuids)
    {
        // Order matters, since the bytes are concatenated in list order before hashing. An empty
        // list hashes zero bytes. Entries that fail to parse throw IllegalArgumentException, which
        // is not caught here. Unlike getUUIDForName, the result has dashes.
        byte[] concat = new byte[UUID_BYTE_LENGTH * uuids.size()];
        int index = 0;
        for (String uuidString : uuids)
        {
            String checkUUIDString = checkUUIDString(uuidString);
            UUID uuid = UUID.fromString(checkUUIDString);
            System.arraycopy(UUIDUtility.asByteArray(uuid), 0, concat, UUID_BYTE_LENGTH * index++, UUID_BYTE_LENGTH);
        }

        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance(MD5);
            byte[] raw = md.digest(concat);
            raw[6] &= 0x0f; // clear version
            raw[6] |= 0x30; // set to version 3
            raw[8] &= 0x3f; // clear variant
            raw[8] |= 0x80; // set to IETF variant
            return createUUID(raw).toString();

        } catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(MD5 + " algorithm not supported", e);
        }
    }

    /**
     * Method to clean the uuid and, if it has no dashes, prepend "0" to short uuid strings and insert the dashes to meet the format of uuids.
     *
     * @param uuidString the uuidString that is to be completed
     * @return the completed string.
     */
    private static String checkUUIDString(String uuidString)
    {
        String returnUuid = uuidString;
        returnUuid = cleanUUIDString(returnUuid);
        // Input that already has any dash is returned as is. Otherwise it is left-padded with
        // zeros to 32 characters and dashed into the 8-4-4-4-12 layout.
        if (returnUuid.indexOf('-') == -1)
        {
            StringBuilder buf = new StringBuilder(returnUuid);
            while (buf.length() < UUID_UNFORMATTED_LENGTH)
            {
                buf.insert(0, "0");
            }
            buf.ensureCapacity(UUID_FORMATTED_LENGTH);
            // Each insert shifts the later characters, so positions 8, 13, 18 and 23 refer to the
            // final string and must be inserted in this order.
            buf.insert(FORMAT_POSITION1, '-');
            buf.insert(FORMAT_POSITION2, '-');
            buf.insert(FORMAT_POSITION3, '-');
            buf.insert(FORMAT_POSITION4, '-');
            returnUuid = buf.toString();
        }
        return returnUuid;
    }

    /**
     * Cleans uuid string from prefixes that convey information about the scheme of building the uuid. Unknown schemes and overlong uuids are hashed by
     * {@link #getUUIDForName(String, String)}.
     *
     * @param uuidString the uuid to be cleared of suffixes and prefixes.
     * @return the cleaned uuid.
     */
    public static String cleanUUIDString(String uuidString)
    {
        String cleanedUUID = uuidString;
        // Get UUID Information
        int indexOf = cleanedUUID.indexOf(":");
        // A colon at index 0 is ignored. Only the first colon splits the prefix.
        if (indexOf > 0)
        {
            if (cleanedUUID.toLowerCase().startsWith("dce:"))
            {
                cleanedUUID = cleanedUUID.substring(indexOf + 1);
            } else if (cleanedUUID.toLowerCase().startsWith("pv:"))
            {
                cleanedUUID = cleanedUUID.substring(indexOf + 1);
            } else
            {
                // The early return skips all further prefix and suffix handling and gives 32 hex
                // digits without dashes.
                String name = cleanedUUID.substring(indexOf + 1);
                return getUUIDForName(name, CONSTANT_NAMESPACE_UUID);
            }
        }

        // "m2m_" must be tested before "m2", which is its prefix.
        if (cleanedUUID.toLowerCase().startsWith("m2m_"))
        {
            cleanedUUID = cleanedUUID.substring(4);
        } else if (cleanedUUID.toLowerCase().startsWith("m2"))
        {
            cleanedUUID = cleanedUUID.substring(2);
        }

        // The else means a string ending in "ppt" keeps any "gsuuid_" prefix.
        if (cleanedUUID.toLowerCase().endsWith("ppt"))
        {
            cleanedUUID = cleanedUUID.substring(0, cleanedUUID.length() - 3);
        } else if (cleanedUUID.toLowerCase().startsWith("gsuuid_"))
        {
            cleanedUUID = cleanedUUID.substring(7);
        }

        // Correct known forms...
        if (cleanedUUID.length() > UUIDUtility.UUID_FORMATTED_LENGTH)
        {
            // Generate UUID for overlength UUID
            int i = cleanedUUID.length() - UUIDUtility.UUID_FORMATTED_LENGTH;
            String substring = cleanedUUID.substring(0, i);
            cleanedUUID = cleanedUUID.substring(i);
            cleanedUUID = UUIDUtility.getUUIDForName(substring, cleanedUUID);
        }
        return cleanedUUID;
    }

    /**
     * This Method generates an UUID from a string by digest.md5, as the hexadecimal string representation of the hash.
     *
     * @param uuid the uuid String to generate the Hash from
     * @return the complete unique uuid as String, or null if MD5 is not available.
     */
    public static String createMD5HashUUID(String uuid)
    {

        try
        {
            MessageDigest m = MessageDigest.getInstance(MD5);
            m.reset();
            byte[] bytes = uuid.getBytes(StandardCharsets.UTF_8);
            m.update(bytes, 0, bytes.length);
            // BigInteger drops leading zeros, so the result can have fewer than 32 digits;
            // checkUUIDString pads such values back to 32.
            return new BigInteger(1, m.digest()).toString(16);
        } catch (NoSuchAlgorithmException ex)
        {
            Log.logException("MD5 algorithm not found", ex);
        }
        return null;
    }

    /**
     * This Method generates an UUID from two strings by digest.md5, see {@link #createMD5HashUUID(String)}.
     *
     * @param part1 the uuid String to generate the Hash from
     * @param part2 the suffix that is concated to part1. Makes the uuid unique together with the part1.
     * @return the complete unique uuid as String.
     */
    public static String createCombinedMD5HashUUID(String part1, String part2)
    {
        // The parts are joined with one backslash; for example "ns" and "x" hash "ns\x".
        return createMD5HashUUID(part1 + "\\" + part2);
    }
}
