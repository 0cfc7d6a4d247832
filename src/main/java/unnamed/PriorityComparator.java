package unnamed;

import java.util.Comparator;
import java.util.Set;

/**
 * Orders catalogue items by kind: 0 puts the items of first (those with art) ahead of the rest,
 * 1 puts the most recently added first.
 */
public final class PriorityComparator implements Comparator<ChannelItem> {
    public final Set<ChannelItem> first;
    public final int kind;

    public PriorityComparator(Set<ChannelItem> first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public final int compare(ChannelItem a, ChannelItem b) {
        if (kind == 0) return Boolean.compare(first.contains(b), first.contains(a));
        return Long.compare(added(b), added(a));
    }

    /** When a film ("added") or series ("last_modified") came into the catalogue. */
    private static long added(ChannelItem item) {
        return item.info.optLong("added", item.info.optLong("last_modified", 0));
    }
}
