// Stand-in for Glide's ApplicationVersionSignature: one version key per package name.
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class g2 {
    public static final ConcurrentHashMap<String, ax> a = new ConcurrentHashMap<>();
}
