package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** Collects items for an ArrayFrozenList. */
public final class pv {
    public final ArrayList items;

    public pv(int expectedSize) {
        items = new ArrayList(expectedSize);
    }

    public pv c(Collection more) {
        items.addAll(more);
        return this;
    }

    public ArrayFrozenList f() {
        return new ArrayFrozenList(items.toArray());
    }
}
