/*
 * Builds the shared Gson setup: non-primitive map keys are serialized as arrays of key-value
 * pairs, field names go through LeadingUnderscoreNamingStrategy, and dates use one fixed format.
 */
package vellavex.utilities.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXX";

  /**
   * Returns the builder before create(), so callers can add settings on top of these.
   */
  public static GsonBuilder createBuilder() {
    return new GsonBuilder().enableComplexMapKeySerialization()
        // Remove the first "_" from field names
        .setFieldNamingStrategy(new LeadingUnderscoreNamingStrategy()).setDateFormat(DATE_FORMAT);
  }

  public static Gson createGson() {
    return createBuilder().create();
  }
}
