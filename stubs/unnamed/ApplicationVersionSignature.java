// Stand-in for Glide's ApplicationVersionSignature: one version key per package name.
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ApplicationVersionSignature {
    public static final ConcurrentHashMap<String, Key> PACKAGE_NAME_TO_KEY = new ConcurrentHashMap<>();
}
