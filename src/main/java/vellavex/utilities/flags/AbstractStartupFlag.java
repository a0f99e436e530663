package vellavex.utilities.flags;

/**
 * This abstract class represents a single flag that can be set from the commandline like:
 * <pre>
 * java -Dtree.repository.purge=true MainClass
 * </pre>
 */
abstract class AbstractStartupFlag<T> {

    /**
     * Flag key used as the system property name for every read and write.
     */
    private final String _key;

    private T _value;

    /**
     * Constructor taking a {@code key} that identifies the flag.
     */
    protected AbstractStartupFlag(String key) {
        _key = key;
    }

    /**
     * Returns the value. Reads it from the system properties once if not already done and thereafter
     * returns it directly from the internal member.
     */
    public final T get() {
        // Null means "not read yet", so a parse result of null is never cached and the property is
        // read again on each call.
        if (_value == null) {
            String stringValue = System.getProperty(getKey());
            _value = parse(stringValue);
        }
        return _value;
    }

    /**
     * Sets the new {@code value} to the system property and resets (i.e. refreshes when accessed again)
     * the internal member cache.
     */
    public final void set(T value) {
        String stringValue = valueToString(value);
        // A null value removes the property, so the next get() hands null to parse().
        if (stringValue == null) {
            System.clearProperty(getKey());
        } else {
            System.setProperty(getKey(), stringValue);
        }
        // Runs after the property write so the next get() parses the new value.
        reset();
    }

    /**
     * Resets the internal member cache. Thereafter, the system property will be read once.
     */
    public final void reset() {
        _value = null;
    }

    /**
     * Return the key of the flag.
     */
    public final String getKey() {
        return _key;
    }

    /**
     * Parses the string value and converts it to the desired type {@code T}.
     */
    protected abstract T parse(String stringValue);

    /**
     * Returns the string value represented by {@code value}. When {@code value} is
     * {@code null}, {@code null} is returned. The purpose of this method is to set the value to the
     * system property in {@link #set(Object)}.
     */
    protected String valueToString(T value) {
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }
}
