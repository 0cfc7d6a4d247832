package unnamed;

import java.util.Comparator;

/** Kind 18, the only one: orders TimedCues by start time. */
public final class CueStartComparator implements Comparator {
    public final int kind;

    public CueStartComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Long.compare(((TimedCue) first).startTimeUs, ((TimedCue) second).startTimeUs);
    }
}
