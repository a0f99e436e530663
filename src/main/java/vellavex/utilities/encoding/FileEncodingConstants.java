/*
 * Holds encoding names as string constants and builds a fixed list of seven of them for choosing a
 * file encoding.
 */
package vellavex.utilities.encoding;

/**
 * Constants for file encodings
 *
 */
public class FileEncodingConstants
{
	public static final String FILE_ENCODING_ASCII = "ASCII";
	/**
	 * Unlike the other constants, this value is plain text rather than a charset name.
	 */
	public static final String FILE_ENCODING_SYSTEM_DEFAULT = "system encoding";
	public static final String FILE_ENCODING_UTF8 = "UTF-8";
	public static final String FILE_ENCODING_UTF16 = "UTF-16";
	public static final String FILE_ENCODING_UTF16_BIG_ENDIAN = "UTF-16BE";
	public static final String FILE_ENCODING_UTF16_LITTLE_ENDIAN = "UTF-16LE";
	public static final String FILE_ENCODING_UTF32_BIG_ENDIAN = "UTF-32BE";
	public static final String FILE_ENCODING_UTF32_LITTLE_ENDIAN = "UTF-32LE";
	public static final String FILE_ENCODING_ISO_8859_1 = "ISO-8859-1";
	public static final String FILE_ENCODING_CP1252 = "Cp1252";
	public static final String FILE_ENCODING_SHIFT_JIS = "Shift-JIS";
	/**
	 * Differs from FILE_ENCODING_SHIFT_JIS only in using an underscore instead of a hyphen, and
	 * both are kept as separate strings.
	 */
	public static final String FILE_ENCODING_SHIFT__JIS = "Shift_JIS";
	public static final String FILE_ENCODING_MS932 = "MS932";
	public static final String FILE_ENCODING_WINDOWS_31J = "windows-31j";
	public static final String FILE_ENCODING_SJIS = "SJIS";

	/**
	 * Builds a new array on each call; ASCII, the byte-order UTF-16 and UTF-32 variants, SJIS,
	 * Shift_JIS and windows-31j are not offered.
	 */
	public static String[] getAvailableFileEncodings()
	{
		return new String[] { FILE_ENCODING_SYSTEM_DEFAULT, FILE_ENCODING_CP1252, FILE_ENCODING_ISO_8859_1, FILE_ENCODING_MS932,
				FILE_ENCODING_SHIFT_JIS, FILE_ENCODING_UTF8, FILE_ENCODING_UTF16 };
	}
}
