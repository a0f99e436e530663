package vellavex.utilities.uuid;

import vellavex.utilities.ISafeAutoCloseable;

/**
 * Pool for UUID strings in the JVM.
 * 
 * 
 */
public class UUIDPool {

    /**
     * Pooling is on unless the system property uuidPoolDisabled equals "true" (ignoring case) when
     * the class loads.
     */
    private static boolean _notActive = Boolean.getBoolean("uuidPoolDisabled");

    public static String add(String string) {
        if ((string == null) || _notActive) {
            return string;
        }
        // intern returns the canonical instance, so equal strings share one object.
        return string.intern();
    }

    /**
     * Method to disable the UUID pool temporarily. This is required if you want
     * to track the string objects without changing the string itself. E.g. if
     * hash maps are used a reference might disappear.
     * 
     * @return facade object for calling the try-catch.
     */
    public static ISafeAutoCloseable execWithNotActive() {
        return new ISafeAutoCloseable() {

            // Field initializers run before the initializer block, so the previous state is
            // captured before it is switched off; close restores it, and nested uses unwind in
            // order.
            private boolean _oldState = UUIDPool._notActive;

            {
                setNotActive(true);
            }

            @Override
            public void close() {
                setNotActive(this._oldState);
            }
        };
    }

    /**
     * The flag is static, so it affects every caller at once.
     */
    public static void setNotActive(boolean notActive) {
        UUIDPool._notActive = notActive;
    }
}
