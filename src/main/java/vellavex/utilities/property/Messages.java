/*
 * Resolves user-facing texts from a resource bundle named after this class, optionally filling
 * MessageFormat placeholders. When the bundle cannot be loaded, an empty replacement bundle is
 * used, so every lookup falls back to returning the key itself after logging a warning that names
 * the calling code.
 */
package vellavex.utilities.property;

import vellavex.log.Log;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages for the property utilities.
 * 
 */
public final class Messages
{
    private static final ResourceBundle RESOURCE_BUNDLE;
    static
    {
        // the static initializer creates the ResourceBundle and handles a missing bundle
        ResourceBundle resourceBundle = null;
        try
        {
            resourceBundle = ResourceBundle.getBundle(Messages.class.getName());
        }
        catch (MissingResourceException e)
        {
            // create substitute resource bundle as the real one could not be created
            resourceBundle = new ResourceBundle()
            {
                @Override
                protected Object handleGetObject(String key)
                {
                    // Returning null makes ResourceBundle.getString throw
                    // MissingResourceException, which getString below turns into returning the
                    // key.
                    return null;
                }

                @Override
                public Enumeration<String> getKeys()
                {
                    return null;
                }
            };

            Log.logException("unable to open resource bundle " + Messages.class.getName(), e);
        }

        RESOURCE_BUNDLE = resourceBundle;
    }

    private Messages()
    {
        // private constructor
    }

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            StackTraceElement stackTraceElement = null;
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length > 0)
            {
                // Index 0 is the getStackTrace frame itself; the loop skips it and any frames
                // inside this class to report the first caller outside it.
                for (int i = 1; i < stackTrace.length; i++)
                {
                    stackTraceElement = stackTrace[i];
                    if (!stackTraceElement.getClassName().equals(Messages.class.getCanonicalName()))
                    {
                        break;
                    }
                }
            }

            Log.warning("missing entry for key \"" + key + "\" in resource bundle " + Messages.class.getName() + "\n\t" + stackTraceElement);

            // Returning the key keeps callers working and makes the missing entry visible in the
            // output.
            return key;
        }
    }

    public static String getString(String key, Object... arguments)
    {
        // A missing key is itself formatted as the pattern, so any braces or single quotes in it
        // are interpreted by MessageFormat.
        return MessageFormat.format(getString(key), arguments);
    }
}
