/*
 * Works like MultiValueMap, but a LinkedHashMap keeps keys in the order in which they were first
 * inserted.
 */
package vellavex.utilities.collections;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkedMultiValueMap<T_Key, T_ValueElement> extends MultiValueMap<T_Key, T_ValueElement> {

    private static final long serialVersionUID = 9044979320731858026L;

    @Override
    protected Map<T_Key, List<T_ValueElement>> createMap() {

        return new LinkedHashMap<>();
    }
}
