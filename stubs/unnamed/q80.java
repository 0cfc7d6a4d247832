// Stand-in for Glide's Options: the option values a request sets.
package unnamed;

import java.util.HashMap;

public final class q80 {
    public final HashMap<String, Object> a = new HashMap<>();

    public Object b(String option, Object fallback) {
        return a.getOrDefault(option, fallback);
    }
}
