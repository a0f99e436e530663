package vellavex.utilities;

/**
 * Conversions of values into texts.
 */
public final class Convert {

	private Convert() {
	}

	/**
	 * @return the byte count with a binary unit, e.g. 512 gives "512 B", 1536 gives "1.5 KB"
	 */
	public static String toHumanReadableByteCount(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		int exponent = (int) (Math.log(bytes) / Math.log(1024));
		return String.format(java.util.Locale.ROOT, "%.1f %cB", bytes / Math.pow(1024, exponent), "KMGTPE".charAt(exponent - 1));
	}
}
