/*
 * Stand-in for the async HTTP library's request parameters (outside code, not served): the form
 * fields of one request, in the order they were added.
 */
package d.d.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    final Map<String, String> params = new LinkedHashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }
}
