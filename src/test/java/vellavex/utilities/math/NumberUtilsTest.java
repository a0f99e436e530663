/*
 * Checks the try-parse helpers of NumberUtils, which return success as a boolean and store the
 * value in a Ref, along with MathUtil's percentage and parity helpers. The second test pins down
 * the failure rules. Out-of-range, empty, sign-only, malformed or space-led text, null input and
 * radix 1 or 37 all return false and leave the Ref as it was. A null Ref makes the call a bare
 * validity check.
 */
package vellavex.utilities.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import vellavex.utilities.collections.Ref;

class NumberUtilsTest
{
	@Test
	void parseIntoRef()
	{
		Ref<Integer> integer = new Ref<>();
		// The minimum int parses although its magnitude, 2147483648, is above Integer.MAX_VALUE.
		assertTrue(NumberUtils.tryParseInt("-2147483648", integer));
		assertEquals(Integer.MIN_VALUE, integer.getValue());
		assertTrue(NumberUtils.tryParseInt("ff", 16, integer));
		assertEquals(255, integer.getValue());
		Ref<Long> longValue = new Ref<>();
		// A leading plus sign is accepted.
		assertTrue(NumberUtils.tryParseLong("+9223372036854775807", longValue));
		assertEquals(Long.MAX_VALUE, longValue.getValue());
		Ref<Byte> byteValue = new Ref<>();
		assertTrue(NumberUtils.tryParseByte("-12", byteValue));
		assertEquals((byte) -12, byteValue.getValue());
		Ref<Double> doubleValue = new Ref<>();
		// This variant accepts the text -Infinity as a value.
		assertTrue(NumberUtils.tryParseDoubleIncludingInfinity("-Infinity", doubleValue));
		assertEquals(Double.NEGATIVE_INFINITY, doubleValue.getValue());
		Ref<Float> floatValue = new Ref<>();
		assertTrue(NumberUtils.tryParseFloat("1.5", floatValue));
		assertEquals(1.5f, floatValue.getValue());

		// 1 of 3 is 33.3 %, expected as 33, so the percentage is cut down to an int.
		assertEquals(33, MathUtil.getPercentage(1, 3));
		// The deviation is absolute: 80 and 120 both lie 20 % away from 100.
		assertEquals(20, MathUtil.getPercentageDeviationAbsolute(80, 100));
		assertEquals(20, MathUtil.getPercentageDeviationAbsolute(120, 100));
		// Negative numbers keep their parity: -3 is odd and -4 is even.
		assertTrue(MathUtil.isOdd(-3) && MathUtil.isEven(-4));
	}

	@Test
	void rejectedInputLeavesRefUnchanged()
	{
		Ref<Integer> integer = new Ref<>();
		integer.setValue(7);
		// 2147483648 is one past Integer.MAX_VALUE, and " 1" shows that a leading space is not
		// trimmed.
		for (String bad : new String[] { "2147483648", "", "+", "1a", " 1", null })
		{
			assertFalse(NumberUtils.tryParseInt(bad, integer), bad);
		}
		assertFalse(NumberUtils.tryParseInt("1", 37, integer));
		assertFalse(NumberUtils.tryParseInt("1", 1, integer));
		// 7 survives every failed call, so a failure does not write the Ref.
		assertEquals(7, integer.getValue());
		assertFalse(NumberUtils.tryParseLong("9223372036854775808", null));
		// With a null Ref, Long.MIN_VALUE is accepted while one past Long.MAX_VALUE is not.
		assertTrue(NumberUtils.tryParseLong("-9223372036854775808", null));
		assertFalse(NumberUtils.tryParseByte("128", null));
		Ref<Double> doubleValue = new Ref<>();
		assertFalse(NumberUtils.tryParseDoubleExcludingInfinity("Infinity", doubleValue));
		// The excluding variant rejects Infinity and leaves the fresh Ref at null.
		assertNull(doubleValue.getValue());
		assertFalse(NumberUtils.tryParseDoubleExcludingInfinity("NaN", doubleValue));
		assertTrue(NumberUtils.tryParseDoubleExcludingInfinity("2.5", doubleValue));
		assertEquals(2.5, doubleValue.getValue());
		assertFalse(NumberUtils.tryParseDoubleExcludingInfinity("-Infinity", null));
		assertFalse(NumberUtils.tryParseDoubleExcludingInfinity("NaN", null));
		assertTrue(NumberUtils.tryParseDoubleExcludingInfinity("2.5", null));
	}
}
