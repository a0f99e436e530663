/*
 * Gson naming strategy that removes the first underscore of a field name to form its JSON key.
 */
package vellavex.utilities.json;

import com.google.gson.FieldNamingStrategy;
import com.vector.annotations.obfuscation.Keep;
import com.vector.annotations.obfuscation.KeepPublicProtectedClassMemberNames;

import java.lang.reflect.Field;

@Keep
@KeepPublicProtectedClassMemberNames
public class LeadingUnderscoreNamingStrategy implements FieldNamingStrategy {
    @Override
    public String translateName(Field f) {
        String name = f.getName();
        // The first underscore is removed wherever it sits: _count gives count, and my_name gives
        // myname.
        name = name.replaceFirst("_", "");
        return name;
    }
}
