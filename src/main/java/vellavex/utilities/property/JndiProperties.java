/*
 * Reads configuration values, first from JNDI under a fixed prefix and then from JVM system
 * properties, falling back to a caller-supplied default. A JNDI context is obtained once at
 * construction, and if that fails every lookup skips JNDI. Typed lookups return null for a missing
 * entry or one of the wrong type, which the public getters treat as absent.
 */
package vellavex.utilities.property;

import vellavex.log.Log;

import java.util.Objects;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JndiProperties
{
    private static final String JNDI_PATH = "java:comp/env/";

    private final Context       _context;
    private final String        _prefix;

    public JndiProperties(String prefix)
    {
        _prefix = prefix;

        Context context = null;
        try
        {
            context = new InitialContext();
        }
        catch (NamingException e)
        {
            // The context stays null here, which the lookup below checks, so later calls still
            // work through system properties.
            Log.errorMessage("No initial context could be retrieved", e);
        }
        _context = context;
    }

    public String getString(String key, String defaultValue)
    {
        String jndiValue = jndiLookup(key, String.class);

        if (jndiValue != null)
        {
            return jndiValue;
        }

        return System.getProperty(key, defaultValue);
    }

    public String getNonEmptyString(String key, String defaultValue)
    {
        Objects.requireNonNull(defaultValue, "defaultValue");
        // An empty default is refused because an empty result is replaced by this default below.
        if (defaultValue.isEmpty())
        {
            throw new IllegalArgumentException("defaultValue is empty");
        }

        String value = getString(key, defaultValue);

        if (value == null || value.isEmpty())
        {
            return defaultValue;
        }

        return value;
    }

    public int getInt(String key, int defaultValue)
    {
        Integer jndiValue = jndiLookup(key, Integer.class);

        if (jndiValue != null)
        {
            return jndiValue;
        }

        // Integer.getInteger also yields the default when the system property is missing or not a
        // valid integer.
        return Integer.getInteger(key, defaultValue);
    }

    /**
     * @param <T>
     *            Type of the value
     * @param property
     * @param type
     *            Type that is expected
     * @return value which is specified in JNDI. If there is no valid value <code>null</code> is returned.
     */
    private <T> T jndiLookup(String property, Class<T> type)
    {
        Object jndiValue = jndiLookup(property);
        try
        {
            // Casting null succeeds and returns null, so a missing entry ends as null without
            // logging.
            return type.cast(jndiValue);
        }
        catch (ClassCastException e)
        {
            String msg = Messages.getString("JndiProperties.error.wrongDataTypeForProperty", property, property.toString(), type.getName());
            Log.errorMessage(msg);
        }

        return null;
    }

    private Object jndiLookup(String property)
    {
        if (_context == null)
        {
            return null;
        }
        // With prefix "app" and property "timeout", tries "java:comp/env/app/timeout" first, then
        // "app/timeout"; any naming failure just moves on to the next name.
        String name = _prefix + "/" + property;
        try
        {
            return _context.lookup(JNDI_PATH + name);
        }
        catch (NamingException noNeedToLog)
        {
            // ignore
        }

        try
        {
            return _context.lookup(name);
        }
        catch (NamingException noNeedToLog)
        {
            // ignore
        }

        return null;
    }
}
