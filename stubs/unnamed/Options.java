// Stand-in for Glide's Options: the option values a request sets.
package unnamed;

import java.util.HashMap;

public final class Options {
    public final HashMap<String, Object> values = new HashMap<>();

    public Object get(String option, Object fallback) {
        return values.getOrDefault(option, fallback);
    }
}
