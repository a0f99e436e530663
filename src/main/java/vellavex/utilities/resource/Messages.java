package vellavex.utilities.resource;

import vellavex.log.Log;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource utility class
 * 
 *
 */
public final class Messages {
	/**
	 * Never null after the static block: either the bundle named after this class or an empty
	 * fallback.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE;
	static {
		ResourceBundle resourceBundle = null;
		try {
			resourceBundle = ResourceBundle.getBundle(Messages.class.getName());
		} catch (MissingResourceException e) {
			// With this empty bundle every lookup throws MissingResourceException, so getString
			// returns the key itself instead of failing.
			resourceBundle = new ResourceBundle() {

				@Override
				protected Object handleGetObject(String key) {
					return null;
				}

				@Override
				public Enumeration<String> getKeys() {
					return null;
				}
			};
			Log.logException("unable to open resource bundle " + Messages.class.getName(), e);
		}
		RESOURCE_BUNDLE = resourceBundle;
	}

	private Messages() {
	}

	/**
	 * Retrieve a String from a resource 
	 * @param key String name
	 * @return localized String or the input key if the String could not be found in the resource
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			StackTraceElement stackTraceElement = null;
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			if (stackTrace.length > 0) {
				// Frame 0 is getStackTrace itself; the scan stops at the first frame outside
				// Messages so the warning names the caller.
				for (int i = 1; i < stackTrace.length; i++) {
					stackTraceElement = stackTrace[i];
					if (!stackTraceElement.getClassName().equals(Messages.class.getCanonicalName())) {
						break;
					}
				}
			}
			Log.warning("missing entry for key \"" + key + "\" in resource bundle " + Messages.class.getName() + "\n\t" + stackTraceElement);
			return key;
		}
	}

	/**
	 * Retrieve a String from a resource considering string formatting
	 * @param key String name
	 * @param arguments for String formatting
	 * @return localized String or the input key if the String could not be found in the resource
	 */
	public static String getString(String key, Object... arguments) {
		// A missing key is itself used as the pattern, so braces or single quotes in it follow
		// MessageFormat rules.
		return MessageFormat.format(getString(key), arguments);
	}
}
