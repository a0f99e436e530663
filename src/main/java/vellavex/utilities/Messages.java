package vellavex.utilities;

import vellavex.log.Log;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {
    private static final ResourceBundle RESOURCE_BUNDLE;

    static {
        ResourceBundle resourceBundle = null;
        try {
            resourceBundle = ResourceBundle.getBundle(Messages.class.getName());
        } catch (final MissingResourceException e) {
            // The empty bundle keeps RESOURCE_BUNDLE non-null, so every lookup then takes the
            // missing-key path and returns the key.
            resourceBundle = new ResourceBundle() {
                @Override
                protected Object handleGetObject(final String key) {
                    return null;
                }

                @Override
                public Enumeration<String> getKeys() {
                    return null;
                }
            };
            Log.logException("unable to open resource bundle "
                    + Messages.class.getName(), e);
        }
        RESOURCE_BUNDLE = resourceBundle;
    }

    private Messages() {
    }

    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            StackTraceElement stackTraceElement = null;
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length > 0) {
                // skip the getStackTrace frame and find the first caller outside this class
                for (int i = 1; i < stackTrace.length; i++) {
                    stackTraceElement = stackTrace[i];
                    // If every frame after the first is in this class, the last frame stays
                    // chosen.
                    if (!stackTraceElement.getClassName().equals(Messages.class.getCanonicalName())) {
                        break;
                    }
                }
            }
            Log.warning("missing entry for key \"" + key + "\" in resource bundle "
                    + Messages.class.getName() + "\n\t"+ stackTraceElement);
            return key;
        }
    }

    public static String getString(final String key, Object... arguments) {
        // The looked-up text is a MessageFormat pattern: "{0} files" with 3 gives "3 files"; a
        // missing key is formatted as the pattern.
        return MessageFormat.format(getString(key), arguments);
    }
}
