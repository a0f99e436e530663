package vellavex.utilities.flags;

/**
 * This class represent a flag that is represented by a {@link String} type.
 */
public class StartupFlag
    extends AbstractStartupFlag<String>
{
    /**
     * Constructor taking the flag {@code key}.
     */
    public StartupFlag(String key) {
        super(key);
    }
    /**
     * {@inheritDoc}
     * {@code stringValue} is returned.
     */
    @Override
    protected String parse(String stringValue) {
        // An unset property stays null and is therefore re-read on every get().
        return stringValue;
    }
}
