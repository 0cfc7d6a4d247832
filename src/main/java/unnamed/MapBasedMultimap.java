package unnamed;

import java.util.HashMap;
import java.util.List;

/**
 * A multimap: each key's values in a list, keys with no values absent, and the count of all values.
 */
public class MapBasedMultimap {
    public final HashMap<Object, List> map = new HashMap<>();
    public int totalSize;
}
