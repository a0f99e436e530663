package vellavex.utilities.fileaccess;

import vellavex.log.Log;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The <code>Messages</code>-class contains the logic for a resource bundle.
 * 
 * Use the <code>getString()</code>-function to get any text from the resource bundle.
 */
public final class Messages {

	/** The resource bundle with the texts. */
	private static final ResourceBundle RESOURCE_BUNDLE;

	static {
		ResourceBundle resourceBundle = null;

		try {
			resourceBundle = ResourceBundle.getBundle(Messages.class.getName());
		} catch (final MissingResourceException e) {
			// falls keine Resource-Bundle gefunden wird, setzen wir einen Dummy
			resourceBundle = new ResourceBundle() {
				@Override
				protected Object handleGetObject(String key) {
					// Returning null makes getString throw MissingResourceException, so every
					// lookup falls back to the key.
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

	/**
	 * Constructor.
	 * 
	 * This class is not supposed to be instantiated.
	 */
	private Messages() {
		// nothing to do
	}

	/**
	 * Returns the String associated with the given key.
	 * @param key Key for the text to get.
	 * @return The associated String if key is found, the key itself if key is not found.
	 */
	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			StackTraceElement stackTraceElement = null;
			final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			
			if (stackTrace.length > 0) {
				// Index 0 is Thread.getStackTrace itself; the loop stops at the first frame
				// outside Messages, i.e. the caller. If every frame belongs to Messages, the last
				// one is reported.
				for(int i = 1; i < stackTrace.length; i++){
					stackTraceElement = stackTrace[i];
					if (!stackTraceElement.getClassName().equals(Messages.class.getCanonicalName())) {
						break;
					}
				}
			}
			
			Log.warning("missing entry for key \"" + key + "\" in resource bundle "
					+ Messages.class.getName() + "\n\t" + stackTraceElement);
			return key;
		}
	}

	/**
	 * Returns the String associated with the given key with any arguments inserted into it.
	 * @param key Key for the text to get.
	 * @param arguments Arguments which get inserted into the text.
	 * @return The associated text with arguments inserted if key is found, the key itself if key is not found.
	 */
	public static String getString(final String key, final Object...arguments) {
		// A missing key is formatted itself. MessageFormat treats apostrophes as quotes; "Datei
		// {0} fehlt" with "a.txt" gives "Datei a.txt fehlt".
		return MessageFormat.format(getString(key), arguments);
	}
}
