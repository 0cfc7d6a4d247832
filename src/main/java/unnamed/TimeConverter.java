package unnamed;

/** Turns a seek time into the time the seeker searches for; kind 17, the only one, keeps it. */
public final class TimeConverter {
    public final int kind;

    public TimeConverter(int kind) {
        this.kind = kind;
    }

    public long convert(long timeUs) {
        return timeUs;
    }
}
