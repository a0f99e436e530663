package vellavex.utilities.encoding;

/**
 * Base64 encoding, handed on to {@link java.util.Base64}.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
