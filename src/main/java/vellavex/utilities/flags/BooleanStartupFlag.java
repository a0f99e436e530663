package vellavex.utilities.flags;

/**
 * This class represents a flag that is represented by a {@link Boolean} type.
 */
public class BooleanStartupFlag
    extends AbstractStartupFlag<Boolean>
{
    private final boolean _defaultValue;

    /**
     * Constructor taking the flag {@code key}.
     */
    public BooleanStartupFlag(String key) {
        this(key, false);
    }
    /**
     * Constructor taking the flag {@code key} and {@code defaultValue}.
     */
    public BooleanStartupFlag(String key, boolean defaultValue) {
        super(key);
        _defaultValue = defaultValue;
    }

    /**
     * {@inheritDoc}
     * The {@link #_defaultValue default value} is returned when an empty string or {@code null}
     * is parsed.
     */
    @Override
    protected Boolean parse(String stringValue) {
        // An unset or empty property gives the default; other text goes to parseBoolean.
        if (stringValue == null || stringValue.isEmpty()) {
            return _defaultValue;
        } else {
            // Only "true", ignoring case, yields true; text like "yes" yields false even when the
            // default is true.
            return Boolean.parseBoolean(stringValue);
        }
    }

    /**
     * Calls {@code get().booleanValue()} of the superclass for convenience.
     */
    public boolean is() {
        // Never null, since parse() always returns a value.
        return get().booleanValue();
    }
}
