package unnamed;

/** A cue shown from startTimeUs up to endTimeUs. */
public final class TimedCue {
    public final Cue cue;
    public final long startTimeUs;
    public final long endTimeUs;

    public TimedCue(Cue a, long b, long c) {
        this.cue = a;
        this.startTimeUs = b;
        this.endTimeUs = c;
    }
}
