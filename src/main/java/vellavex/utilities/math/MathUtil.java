package vellavex.utilities.math;

public class MathUtil {
    /**
     * Get percentage of a value1 form value2.
     * 
     * @param value1
     * @param value2
     * @return percentage
     */
    public static int getPercentage(final int value1, final int value2) {
        // Truncates toward zero, so 1 of 3 gives 33. A zero value2 makes the float division
        // Infinity or NaN, which casts to Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return (int) (value1 * 100.0F / value2);
    }

    /**
     * Get absolute percentage deviation of a value1 to value2. This information
     * is useful if only the deviation is relative. It can't calculate a
     * conclusion from 80% is more precise than 120% as from 60%.
     * 
     * @param value1
     * @param value2
     * @return absolute percentage deviation
     */
    public static int getPercentageDeviationAbsolute(final int value1, final int value2) {
        // 80 of 100 and 120 of 100 both give 20.
        return Math.abs(100 - getPercentage(value1, value2));
    }

    /**
     * Check if the given int value is even.
     * 
     * @param value
     * @return is even
     */
    public static boolean isEven(final int value) {
        // Bitwise AND operation.
        if ((value & 1) == 0)
            return true;
        return false;
    }

    /**
     * Check if the given int value is odd.
     * 
     * @param value
     * @return is odd
     */
    public static boolean isOdd(final int value) {
        // Bitwise AND operation.
        if ((value & 1) == 1)
            return true;
        return false;
    }
}
