package vellavex.utilities.string;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Helper class for string operations.
 */
public class StringUtil {

    /**
     * Determines if the given string can be interpreted as a number (using Locale.ENGLISH).
     *
     * @param stringToCheck the string to check
     * @return true if the string is numeric, else false.
     */
    public static boolean isNumeric(final String stringToCheck) {
        // English grouping and decimal symbols apply, so "1,234.5" counts as numeric.
        boolean isNumeric = false;

        if (stringToCheck != null && !stringToCheck.isEmpty()) {
            final ParsePosition pos = new ParsePosition(0);
            final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
            // Parsing stops at the first character that does not fit. For "12abc" the index ends
            // at 2.
            formatter.parse(stringToCheck, pos);

            // Numeric only if the parser consumed the whole string, so trailing text makes the
            // result false.
            isNumeric = stringToCheck.length() == pos.getIndex();
        }
        return isNumeric;
    }

    /**
     * Checks if the given string is empty or null.
     *
     * @param stringToCheck the string to check
     * @return true if it is null or empty.
     */
    public static boolean isNullOrEmpty(final String stringToCheck) {
        return (stringToCheck == null) || stringToCheck.isEmpty();
    }

    /**
     * Checks if the given string is null or empty after a trim operation on it.
     *
     * @param stringToCheck the string to check
     * @return true if it is null or empty
     */
    public static boolean isNullOrTrimmedEmpty(final String stringToCheck) {
        // trim() strips characters up to U+0020, so a whitespace-only string counts as empty.
        return (stringToCheck == null) || stringToCheck.trim().isEmpty();
    }

    /**
     * @param value         value to check
     * @param trimmedLength length of the String to get
     * @return a trimmed String of the given value with the given length. <br>
     * If the length of the String is shorter, the whole string is returned. <br>
     * If the given String is too long the characters from the left will be cut off.
     */
    public static String trimFromLeftToLength(final String value, final int trimmedLength) {
        if (value == null) {
            return null;
        }
        // A negative length yields an empty string rather than an exception from substring.
        if (trimmedLength < 0) {
            return "";
        }

        String result;

        final int valueLength = value.length();

        // Keeps the rightmost characters, e.g. ("abcdef", 3) gives "def". A length of 0 gives "".
        if (valueLength > trimmedLength) {
            result = value.substring(valueLength - trimmedLength, valueLength);
        }
        else {
            result = value;
        }
        return result;
    }

    private StringUtil() {
        // nur statische Klasse
    }

}
