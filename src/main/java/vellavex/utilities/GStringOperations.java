package vellavex.utilities;

import vellavex.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.function.Function;

/**
 * Provides a series of static helper methods for Strings. Since
 * Strings are immutable, all functions return a result instead of changing
 * a parameter. This avoids side-effects and makes code more readable.
 */
public class GStringOperations {

	/**
	 * Replaces all occurrences of (string) keys in theOrig with (string) values
	 * from "replacements"-mapping. Handle with care! Keys are Strings, values
	 * are Strings.
	 * 
	 * @param theOrig
	 * @param replacements
	 * @return new String with replaced keys
	 */
	public static String replace(final String theOrig, Map<String, String> replacements) {
    // A null input is treated as an empty string, so the result is never null.
    String orgString = theOrig;
    
    if (orgString == null)
      orgString = ""; //$NON-NLS-1$
    
		// if mapping is null, nothing to do here
		if (replacements == null)
			return orgString;

		// for all keys from the mapping
		for (Map.Entry<String, String> entry : replacements.entrySet()) {
			// Keys are applied one after another in the map's iteration order, so a later key also
			// matches text inserted by an earlier value.
			String key = entry.getKey();
			String value = entry.getValue();

			// -1 = not found, otherwise index of the first occurrence.
			int keyIndex = orgString.indexOf(key);

			// A null value stops the whole call with a RuntimeException, even if its key does not
			// occur in the string.
			if (value == null)
				throw new RuntimeException("value is null of key:" + key);

			// for all occurrences
			try {
			while (keyIndex >= 0) {
				String firstPart = orgString.substring(0, keyIndex);
				String secondPart = orgString.substring(keyIndex + key.length(), orgString.length());
				orgString = firstPart + value + secondPart;
				// The search resumes after the inserted value, so a value that contains its own
				// key is not replaced again. For example, key "a" with value "aa" turns "a" into
				// "aa".
				keyIndex += value.length();
				keyIndex = orgString.indexOf(key, keyIndex);
			}
			} catch (ClassCastException e) {
			  Log.errorMessage(Messages.getString("GStringOperations.classcastexception.error")); //$NON-NLS-1$
			}

		}
		return orgString;
	}

	/**
	 * This method inserts a String <code>theStringToInsert</code> directly after
	 * a keyword <code>theKeyword</code> in <code>theSrcString</code>.
	 * If the keyword is not present, the String won't be modified.
	 * @param theStringToInsert
	 * @param theSrcString
	 * @param theKeyword
	 * @return modified String if keyword is present, or original String if
	 * keyword isn't present
	 */
	public static String insertStringAfterKeyword(final String theStringToInsert, final String theSrcString, final String theKeyword) {
	    String result = theSrcString;
	    // Only the first occurrence of the keyword is used. For example, inserting "X" after "ab"
	    // in "cabab" gives "cabXab".
	    if (result.indexOf(theKeyword) != -1) {
	        int index = result.indexOf(theKeyword) + theKeyword.length();
	        String newResult = result.substring(0, index);
	        newResult = newResult + theStringToInsert + result.substring(index);
	        result = newResult;
	    }
	    return result;
	}

  /**
   * This method removes outer quotations from a string and returns back the
   * enclosed string. If the given string is null or empty, an empty string is
   * returned.
   * 
   * @param value the string to handle the quotations from
   * @return value the pure enclosed string
   */
	public static String handleQuotations(final String value) {
		if (value == null)
			return ""; //$NON-NLS-1$

		if (value.length() == 0)
			return ""; //$NON-NLS-1$

		String result = value;

		// The length check keeps a lone quote character unchanged. Only one outer pair is removed:
		// `""x""` becomes `"x"`, and `""` becomes "".
		if (value.charAt(0) == '\"' && value.charAt(value.length() - 1) == '\"' && value.length() >= 2) {
			result = value.substring(1, value.length() - 1);
		}

		return result;
	}

	/**
	 * Escapes (replaces) all characters with decimal values over 255 as well as backslash, LF, CR, '{' and '}'
   * by <code>&amp;#</code>, the five-digit decimal value of the character and <code>;</code>.
	 * @param theValue String to escape
	 * @return escaped String.
	 */
	public static String escapeMultiByte( final String theValue ) {
	  StringBuilder sb = new StringBuilder( theValue );
	  
	  for( int i = 0; i < sb.length(); i++ ) {
	    // This works per char, so a supplementary character is escaped as two surrogates, each
	    // with its own five-digit block. A char is at most 65535, so five digits always suffice.
	    final int x = sb.charAt( i );
	    if( ( x > 255 ) || ( x == '\\' ) || ( x == '\n' ) || ( x == '\r' ) || ( x == '{' ) || ( x == '}' ) ) {
	      // replace by five-digit decimal notation, e.g. 335 --> "&#00335;"
	      String insert = "&#" + String.format( "%05d", x ) + ";";
	      sb.replace( i, i + 1, insert );
	      // This leaves i on the last inserted char, and the loop's i++ moves past the block. For
	      // example, a backslash becomes "&#00092;".
	      i += insert.length() - 1;  // set new starting-point after inserted block
      	}
	  }
	
	  return sb.toString();
	}

	/**
	 * Unescapes only escaped multi-byte parts of the given String.
	 * 
	 * @param value
	 * @return unescaped, full-unicode String
	 */
  public static String unescapeMultiByte(final String value) {
    String result;

    // A null value throws here. A string without "&#" is returned unchanged.
    if (value.indexOf("&#") != -1) { //$NON-NLS-1$
      StringBuilder sb;
      int val;
      sb = new StringBuilder(value);
      // A full escape "&#ddddd;" takes 8 chars, so i + 7 must still be inside the buffer.
      for (int i = 0; i < sb.length() - 7; i++) {
        String twoChars = sb.substring(i, i + 2);
        if (twoChars.equals("&#")) { //$NON-NLS-1$
          char terminator = sb.charAt(i + 7);
          if (terminator == ';') {
            // Non-digit text between "&#" and ';' makes Integer.valueOf throw
            // NumberFormatException.
            val = Integer.valueOf(sb.substring(i + 2, i + 7)).intValue();
            // The 8-char block collapses to its first position, so "&#08364;" becomes the single
            // char 8364.
            sb.delete(i + 1, i + 8);
            sb.setCharAt(i, (char) val);
          }
        }
      }
      result = sb.toString();
    } else {
      result = value;
    }
    return result;
  }

  /**
   * Tokenizes a String by a separator String instead of single chars. Empty tokens are skipped.
   * 
   * @param theString range to do tokenizing in
   * @param theToken separator string to use for tokenizing
   * @return tokenized result in <code>List</code>
   */
  public static List<String> tokenizeByWord(String theString, String theToken) {
    List<String> result = new ArrayList<>();
    int index = -1;
    String rest = theString;

    while ((index = rest.indexOf(theToken)) != -1) {
      String token = rest.substring(0, index);

      // Adjacent separators give empty tokens, which are dropped. For example, "a--b----c" split
      // by "--" gives [a, b, c].
      if (!token.equals("")) { //$NON-NLS-1$
        String tokenCopy = token.substring(0, token.length());
        result.add(tokenCopy);
      }

      rest = rest.substring(index + theToken.length());
    }

    // Text after the last separator is kept. An empty or separator-only input gives an empty list.
    if (rest.length() > 0)
      result.add(rest);

    return result;
  }

  /**
   * Method to compare two strings for equality without regarding whitespace.
   * 
   * @param theString1 to compare with theString2
   * @param theString2 to compare with theString1
   * @return true, if strings are identical ignoring whitespaces or if one of them is null, otherwise false.
   */
  public static boolean equalsIgnoreWhiteSpace( final String theString1, final String theString2 ) {
    // ignore null-strings for now...
    if( ( theString1 == null ) || ( theString2 == null ) )
      return true;
      
    // Only these four chars are ignored, and their position does not matter. For example, "a b"
    // equals "ab".
    final String whiteSpaceChars = " \t\n\r";
    StringTokenizer st1 = new StringTokenizer( theString1, whiteSpaceChars );
    StringTokenizer st2 = new StringTokenizer( theString2, whiteSpaceChars );
    StringBuffer sb1 = new StringBuffer();
    while ( st1.hasMoreTokens() ) {
        String token = st1.nextToken();
        sb1.append( token );
    }
    StringBuffer sb2 = new StringBuffer();
    while ( st2.hasMoreTokens() ) {
        String token = st2.nextToken();
        sb2.append( token );
    }
    
    return sb1.toString().equals( sb2.toString() );    
  }

  /**
   * Replaces each tab, line feed and carriage return by a space and trims the result.
   * 
   * Can be used to remove line breaks from a string.
   * 
   * @param theStr String from which to remove white spaces
   * @return trimmed String
   */
  public static String removeWhiteSpace( final String theStr ) {
    String s = theStr;
    
    s = s.replace( '\t', ' ' );
    s = s.replace( '\n', ' ' );
    s = s.replace( '\r', ' ' );
    
    // trim also removes other leading or trailing chars up to U+0020. Inner breaks are kept as
    // spaces, so "a\r\nb" becomes "a  b".
    return s.trim();
  }

  /**
   * Replaces carriage return and line feed by escaped versions.<br>
   * Does not produce valid Java Strings.
   * 
   * @param theStr String in which to escape line breaks
   * @return escaped String
   */
  public static String escapeWhiteSpace( final String theStr ) {
    String s = theStr;
    
    // Each break becomes a backslash plus a letter. A CR+LF pair becomes the four chars "\r\n".
    s = s.replace( "\n", "\\n" );  //$NON-NLS-1$ //$NON-NLS-2$
    s = s.replace( "\r", "\\r" );  //$NON-NLS-1$ //$NON-NLS-2$
    
    return s;
  }

  /**
   * Changes first character of a String to upper case.
   * @see #changeFirstCharToLowerCase(String)
   * 
   * @param string String to handle
   * 
   * @return String with changed first character.
   */
  public static String changeFirstCharToUpperCase(String string) {
    return changeFirstChar(string, Character::toUpperCase);
  }

  public static String changeFirstCharToLowerCase(String string) {
    return changeFirstChar(string, Character::toLowerCase);
  }

  private static String changeFirstChar(String string, Function<Character, Character> function) {
    // An empty string is returned as is. A null passes this check and then fails in the
    // StringBuilder constructor.
    if (!("".equals(string))) { //$NON-NLS-1$
      StringBuilder result = new StringBuilder(string);
      final Character firstChar = result.charAt(0);
      final Character newFirstChar = function.apply(firstChar);
      result.setCharAt(0, newFirstChar.charValue());

      return result.toString();
    }
    return string;
  }

  /**
   * Cuts the input at the first CR+LF and appends the replacement.
   * 
   * @param in
   * @param replacement
   * @return part before the first CR+LF followed by replacement, the input without trailing CR+LFs,
   *         or the given string if nothing else remains
   */
  public static String replaceCarriageReturnLineFeed(String in, String replacement) {
    // split drops trailing empty strings. An input that is only CR+LF pairs gives an empty array,
    // and a leading CR+LF gives an empty first part. For example, "ab\r\ncd" with "..." gives
    // "ab...".
    final String[] splitted = in.split("\\r\\n"); //$NON-NLS-1$
    if (splitted.length > 1) {
      return splitted[0] + replacement;
    } else if (splitted.length == 1) {
      // no CR+LF found or only trailing ones, which are dropped
      return splitted[0];
    }
    
    // This is reached only when nothing but CR+LF pairs was present, e.g. "\r\n\r\n".
    return in;
  }

  /**
   * Build a string null-safely, a short part of the given string. 
   * 
   * @param theString string to handle
   * @param maxLength maximum length of string
   * @return short part of given string limited to the given <code>maxLength</code> or null, if
   *         <code>theString</code> is null
   */
  public static String shortenString(final String theString, int maxLength) {
    if(theString != null ) {
      // maxLength must not be negative, or substring throws.
      final int end = (theString.length() > maxLength ? maxLength : theString.length());
      return theString.substring(0, end);
    }
    return null;
  }

  /**
   * Adds spaces (to the begining), to fill string to wanted length.<br>
   * Note: when given string is longer, no cut is done.
   * 
   * @param str string to fill
   * @param theTotalLength wanted/full length 
   * @return filled String, or (unchanged) the <code>str</code> if it's longer than the <code>theTotalLength</code>
   */
  public static String fillLeftToLength(final String str, int theTotalLength) {
    StringBuilder buf = new StringBuilder(str);
    // For example, "7" with length 3 becomes "  7".
    for (int i = str.length(); i < theTotalLength; i++) {
      buf.insert(0, ' ');
    }
    return buf.toString();
  }
  
}
