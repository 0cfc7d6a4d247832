package unnamed;

import java.util.List;

/** A subtitle as a list of event times and the cues shown at a time. */
public interface ch0 {
    /** The index of the first event after time, or -1. */
    int d(long time);

    long h(int index);

    List j(long time);

    /** The number of event times. */
    int l();
}
