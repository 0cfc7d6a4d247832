package unnamed;

import java.util.List;

/** A subtitle as a list of event times and the cues shown at a time. */
public interface Subtitle {
    /** The index of the first event after time, or -1. */
    int getNextEventTimeIndex(long time);

    long getEventTime(int index);

    List getCues(long time);

    /** The number of event times. */
    int getEventTimeCount();
}
