/*
 * Gathers items in an ArrayList presized to the expected count. build then snapshots them into a
 * new array, so later adds leave built lists unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** Collects items for an ArrayFrozenList. */
public final class FrozenListBuilder {
    public final ArrayList items;

    public FrozenListBuilder(int expectedSize) {
        items = new ArrayList(expectedSize);
    }

    public FrozenListBuilder addAll(Collection more) {
        items.addAll(more);
        return this;
    }

    public ArrayFrozenList build() {
        return new ArrayFrozenList(items.toArray());
    }
}
