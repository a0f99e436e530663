package vellavex.utilities.math;

import vellavex.utilities.collections.Ref;

public class NumberUtils {

  /**
   * Try to parse a value from string representation to byte.
   *
   * @param s String representation
   * @param result Reference to put the result to, or
   *        <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseByte(final String s, final Ref<Byte> result) {
    // Byte.parseByte throws NumberFormatException for null too, so null returns false; result is
    // left unchanged on any failure.
    try {
      final byte parseByte = Byte.parseByte(s);
      if (result != null) {
        result.setValue(parseByte);
      }
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Try to parse a value from string representation to integer.
   *
   * @param s String representation
   * @param result Reference to put the result to, or
   *        <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseInt(final String s, final Ref<Integer> result) {
    return tryParseInt(s, 10, result);
  }

  /**
   * Try to parse a value from string representation to long.
   *
   * @param s String representation
   * @param radix
   * @param result Reference to put the result to, or
   *        <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseLong(final String s, final int radix, final Ref<Long> result) {
    if (s == null) {
      return false;
    }

    // Radix must lie in 2 to 36, the range Character.digit supports.
    if (radix < Character.MIN_RADIX) {
      return false;
    }

    if (radix > Character.MAX_RADIX) {
      return false;
    }

    long tmpResult = 0;
    boolean negative = false;
    int i = 0;
    final int max = s.length();
    // Digits are accumulated as a negative total because the negative range is one larger; limit
    // is the lowest allowed total, -Long.MAX_VALUE here and Long.MIN_VALUE after a minus sign.
    long limit = -Long.MAX_VALUE;
    long multmin;
    int digit;

    // An empty string is rejected.
    if (max > 0) {
      char firstChar = s.charAt(0);
      // Sign characters sort below '0'; any other leading character is passed on to
      // Character.digit.
      if (firstChar < '0') {
        if (firstChar == '-') {
          negative = true;
          limit = Long.MIN_VALUE;
        } else if (firstChar != '+') {
          return false;
        }
        // A lone sign is rejected.
        if (max == 1) {
          return false;
        }

        i++;
      }
      // A total below multmin would overflow when multiplied by radix.
      multmin = limit / radix;
      if (i < max) {
        // Character.digit also accepts non-ASCII Unicode digits.
        digit = Character.digit(s.charAt(i++), radix);
        if (digit < 0) {
          return false;
        } else {
          tmpResult = -digit;
        }
      }
      while (i < max) {
        digit = Character.digit(s.charAt(i++), radix);
        if (digit < 0) {
          return false;
        }
        if (tmpResult < multmin) {
          return false;
        }
        tmpResult *= radix;
        // Checked before subtracting so the total never passes limit: -9223372036854775808 parses,
        // 9223372036854775808 fails.
        if (tmpResult < limit + digit) {
          return false;
        }
        tmpResult -= digit;
      }
    } else {
      return false;
    }
    // Positive values are negated back; this cannot overflow since limit was -Long.MAX_VALUE.
    if (negative) {
      if (result != null) {
        result.setValue(tmpResult);
      }
      return true;
    } else {
      if (result != null) {
        result.setValue(-tmpResult);
      }
      return true;
    }
  }

  /**
   * Try to parse a value from string representation to integer.
   *
   * @param s String representation
   * @param radix
   * @param result Reference to put the result to, or
   *        <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseInt(final String s, final int radix, final Ref<Integer> result) {
    if (s == null) {
      return false;
    }

    if (radix < Character.MIN_RADIX) {
      return false;
    }

    if (radix > Character.MAX_RADIX) {
      return false;
    }

    int tmpResult = 0;
    boolean negative = false;
    int i = 0;
    int max = s.length();
    // Same negative accumulation as tryParseLong: -2147483648 parses, 2147483648 fails.
    int limit = -Integer.MAX_VALUE;
    int multmin;
    int digit;

    if (max > 0) {
      char firstChar = s.charAt(0);
      if (firstChar < '0') {
        if (firstChar == '-') {
          negative = true;
          limit = Integer.MIN_VALUE;
        } else if (firstChar != '+') {
          return false;
        }
        if (max == 1) {
          return false;
        }

        i++;
      }
      multmin = limit / radix;
      if (i < max) {
        digit = Character.digit(s.charAt(i++), radix);
        if (digit < 0) {
          return false;
        } else {
          tmpResult = -digit;
        }
      }
      while (i < max) {
        digit = Character.digit(s.charAt(i++), radix);
        if (digit < 0) {
          return false;
        }
        if (tmpResult < multmin) {
          return false;
        }
        tmpResult *= radix;
        if (tmpResult < limit + digit) {
          return false;
        }
        tmpResult -= digit;
      }
    } else {
      return false;
    }
    if (negative) {
      if (result != null) {
        result.setValue(tmpResult);
      }
      return true;
    } else {
      if (result != null) {
        result.setValue(-tmpResult);
      }
      return true;
    }
  }

  /**
   * Try to parse a value from string representation to double. +-Infinity is not allowed.
   *
   * @param s String representation
   * @param result Reference to resulting parsed, or <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseDoubleExcludingInfinity(final String s, final Ref<Double> result) {
    // With a null result the value is parsed into a local reference, so the finiteness check runs too.
    final Ref<Double> parsed = result != null ? result : new Ref<Double>();
    if (tryParseDoubleIncludingInfinity(s, parsed)) {
      // NaN is rejected as well and result is reset to null.
      if (!Double.isFinite(parsed.getValue())) { // Is Infinity or NaN
        parsed.setValue(null);
      } else {
        return true;
      }
    }

    return false;
  }

  /**
   * Try to parse a value from string representation to double. +-Infinity is allowed.
   *
   * @param s String representation
   * @param result Reference to resulting parsed, or <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseDoubleIncludingInfinity(final String s, final Ref<Double> result) {
    // Needed because Double.parseDouble throws NullPointerException, not NumberFormatException,
    // for null.
    if (s == null) {
      return false;
    }

    try {
      final double parseDouble = Double.parseDouble(s);

      if (result != null) {
        result.setValue(parseDouble);
      }

      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Try to parse a value from string representation to float.
   *
   * @param s String representation
   * @param result Reference to resulting parsed, or <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseFloat(final String s, final Ref<Float> result) {
    if (s == null) {
      return false;
    }

    try {
      // Values beyond float range become Infinity instead of failing.
      final float parseFloat = Float.parseFloat(s);

      if (result != null) {
        result.setValue(parseFloat);
      }

      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Try to parse a value from string representation to long.
   *
   * @param s String representation
   * @param result Reference to resulting parsed, or <code>null</code>
   * @return successfully parsed
   */
  public static boolean tryParseLong(final String s, final Ref<Long> result) {
    return tryParseLong(s, 10, result);
  }
}
