/*
 * Accumulates a map of string keys to string sets through chainable adds and exposes it read-only.
 */
package vellavex.utilities.io;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UnzipEnvironment {

	private final Map<String, Set<String>> _zipEntries = new HashMap<>();

	private UnzipEnvironment() {
	}

	public static final UnzipEnvironment create() {
		return new UnzipEnvironment();
	}

	public UnzipEnvironment addZipEntries(Map<String, Set<String>> zipEntries) {
		// A key that is already present has its set replaced, not merged.
		_zipEntries.putAll(zipEntries);
		return this;
	}

	public Map<String, Set<String>> getZipEntries() {
		return Collections.unmodifiableMap(_zipEntries);
	}

}
