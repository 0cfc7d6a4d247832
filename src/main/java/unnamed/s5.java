package unnamed;

import java.util.Comparator;

/** Kind 18, the only one: orders cues (pv0) by start time. */
public final class s5 implements Comparator {
    public final int kind;

    public s5(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Long.compare(((pv0) first).b, ((pv0) second).b);
    }
}
